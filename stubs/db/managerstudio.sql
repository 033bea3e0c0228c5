-- Stand-in for the manager studio database of the cloud service (SQL Server),
-- as the H2 in-memory database dev_managerstudio in MSSQLServer mode (see the db.* settings).
-- It holds the tables and columns the test code uses, in the dbo schema. Every statement
-- can run again: the script is the INIT of each connection.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
-- column names the code writes unquoted that H2 otherwise reads as keywords
SET NON_KEYWORDS VALUE, MONTH;

CREATE TABLE IF NOT EXISTS CommercialAccount (
	Account BIGINT,
	commercialId VARCHAR(4000),
	IsAdmin VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS CommercialInfo (
	CommercialId VARCHAR(4000),
	maxusercount VARCHAR(4000),
	Name VARCHAR(4000),
	TotalQuota BIGINT
);
CREATE TABLE IF NOT EXISTS LoginHistory (
	account BIGINT,
	clientip VARCHAR(4000),
	logintime TIMESTAMP(3),
	proxyip VARCHAR(4000),
	sid BIGINT
);
