-- Stand-in for the private cloud database of the cloud service (SQL Server),
-- as the H2 in-memory database dev_privatecloud in MSSQLServer mode (see the db.* settings).
-- It holds the tables and columns the test code uses, in the dbo schema. Every statement
-- can run again: the script is the INIT of each connection.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
-- column names the code writes unquoted that H2 otherwise reads as keywords
SET NON_KEYWORDS VALUE, MONTH;

CREATE TABLE IF NOT EXISTS AccountInfo (
	account BIGINT,
	groupname VARCHAR(4000),
	sourcetype VARCHAR(4000),
	state VARCHAR(4000),
	userid VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS FeatureGroup2Merchandise (
	FeatureGroupName VARCHAR(4000),
	MerchandiseId BIGINT
);
CREATE TABLE IF NOT EXISTS MerchandiseSupplement (
	MerchandiseId BIGINT,
	Supplement VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS RegistrationBuffer (
	account BIGINT,
	txid VARCHAR(4000)
);
