-- Builds the rulings database RulingsDB. Run by ij from this folder with derby.system.home set to the
-- output folder (see pom.xml); the database directory is then jarred as DARulings.jar.
connect 'jdbc:derby:RulingsDB;create=true';
run 'schema.sql';
run 'data.sql';

-- A clean shut-down, so that the read-only copy in the jar opens without recovery.
disconnect;
connect 'jdbc:derby:;shutdown=true';
exit;
