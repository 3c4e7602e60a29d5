-- Tables of the rulings database, as the D'Angelo rulings provider (012_rulings) reads them.

-- Where a ruling comes from; the provider turns the name into the ruling's category.
create table source (
  source_id integer not null constraint source_pk primary key,
  name varchar(100));

-- Cards, named exactly as in the card database (MtGCards).
create table card (
  card_id integer not null constraint card_pk primary key,
  name varchar(150) not null constraint card_name_uq unique);

create table ruling (
  card_id integer not null constraint ruling_card_fk references card,
  source_id integer not null constraint ruling_source_fk references source,
  ruling_date date,
  rule_ref varchar(20),
  ruling varchar(2000) not null);
