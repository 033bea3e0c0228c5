-- Stand-in for the EeeArena (gsrss content) database of the cloud service (SQL Server),
-- as the H2 in-memory database dev_eeearena in MSSQLServer mode (see the db.* settings).
-- It holds the tables and columns the test code uses, in the dbo schema. Every statement
-- can run again: the script is the INIT of each connection.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
-- column names the code writes unquoted that H2 otherwise reads as keywords
SET NON_KEYWORDS VALUE, MONTH;

CREATE TABLE IF NOT EXISTS AppPresentations (
	Application VARCHAR(4000),
	PresentationId VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS ContentAttr (
	AttrValue VARCHAR(4000),
	ContentId VARCHAR(4000),
	Idx VARCHAR(4000),
	Locale VARCHAR(4000)
);
