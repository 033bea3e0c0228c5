-- Stand-in for the device manager database of the cloud service (SQL Server),
-- as the H2 in-memory database dev_devicemanager in MSSQLServer mode (see the db.* settings).
-- It holds the tables and columns the test code uses, in the dbo schema. Every statement
-- can run again: the script is the INIT of each connection.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
-- column names the code writes unquoted that H2 otherwise reads as keywords
SET NON_KEYWORDS VALUE, MONTH;

CREATE TABLE IF NOT EXISTS DeviceEigenvalue (
	HardwareSignature VARCHAR(4000),
	Eigenvalue VARCHAR(4000)
);
