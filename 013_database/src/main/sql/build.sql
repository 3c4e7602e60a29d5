-- Builds the card database MtGCards. Run by ij from this folder with derby.system.home set to the
-- output folder (see pom.xml); the database directory is then jarred as Cards.jar.
connect 'jdbc:derby:MtGCards;create=true';
run 'schema.sql';
run 'data.sql';

-- The loader functions of 008_db (com.alrolix.wizardsfamiliar.dbloader, on ij's classpath).
create function createCastingCostSort(casting_cost varchar(50)) returns char(9)
  language java parameter style java no sql
  external name 'com.alrolix.wizardsfamiliar.dbloader.db.Functions.createCastingCostSort';
create function calculateConvertedManaCost(casting_cost varchar(50)) returns decimal(5)
  language java parameter style java no sql
  external name 'com.alrolix.wizardsfamiliar.dbloader.db.Functions.calculateConvertedManaCost';
create function countColoursInCastingCost(casting_cost varchar(50)) returns decimal(5)
  language java parameter style java no sql
  external name 'com.alrolix.wizardsfamiliar.dbloader.db.Functions.countColoursInCastingCost';
create procedure createGeneratedTables()
  language java parameter style java modifies sql data
  external name 'com.alrolix.wizardsfamiliar.dbloader.db.Functions.createGeneratedTables';
create procedure buildIndexes()
  language java parameter style java modifies sql data
  external name 'com.alrolix.wizardsfamiliar.dbloader.db.Functions.buildIndexes';

-- Derived card columns, then the generated tables basic_type, sub_type, card_edition and the indexes.
update card set
  sort_casting_cost = createCastingCostSort(casting_cost),
  converted_mana_cost = calculateConvertedManaCost(casting_cost),
  colours_in_casting_cost = countColoursInCastingCost(casting_cost);
call createGeneratedTables();
call buildIndexes();

-- A clean shut-down, so that the read-only copy in the jar opens without recovery.
disconnect;
connect 'jdbc:derby:;shutdown=true';
exit;
