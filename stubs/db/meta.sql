-- Stand-in for the metadata server database (storage pairs, drives, health) of the cloud service (SQL Server),
-- as the H2 in-memory database dev_meta in MSSQLServer mode (see the db.* settings).
-- It holds the tables and columns the test code uses, in the dbo schema. Every statement
-- can run again: the script is the INIT of each connection.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
-- column names the code writes unquoted that H2 otherwise reads as keywords
SET NON_KEYWORDS VALUE, MONTH;

CREATE TABLE IF NOT EXISTS BrokenReport (
	Location VARCHAR(4000),
	relayId VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS StorageDrive (
	DriveGroupId VARCHAR(4000),
	FreeSpace BIGINT,
	PairId VARCHAR(4000),
	state VARCHAR(4000),
	TotalSpace BIGINT,
	StorageType VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS StorageDriveAllocationTable (
	Address VARCHAR(4000),
	DriveId VARCHAR(4000),
	DriveLetter VARCHAR(4000),
	PairId VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS StorageHealthStatus (
	Cpu INT,
	DriveId VARCHAR(4000),
	MachineId VARCHAR(4000),
	Memory INT,
	Network INT,
	Space INT,
	Status INT,
	Time TIMESTAMP(3)
);
CREATE TABLE IF NOT EXISTS StoragePairConfig (
	DriveId1 VARCHAR(4000),
	DriveId2 VARCHAR(4000),
	MachineId1 VARCHAR(4000),
	MachineId2 VARCHAR(4000),
	PairId VARCHAR(4000),
	PairStatus INT,
	Protocol VARCHAR(4000)
);
