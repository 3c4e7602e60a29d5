-- Base tables of the card database (schema APP). basic_type, sub_type and card_edition are made from
-- them by 008_db's createGeneratedTables.

create table edition (
  edition_id integer not null constraint edition_pk primary key,  -- kept below 1000
  name varchar(100) not null constraint edition_name_uk unique,
  short_name varchar(10) not null,
  symbol_description varchar(200),
  type varchar(20) not null,                                       -- Starter, Advanced or Expert
  release_date date not null);

create table card (
  card_id integer not null constraint card_pk primary key,
  name varchar(150) not null constraint card_name_uk unique,
  colour varchar(10),                  -- White, Blue, Black, Red, Green, Gold; null: colourless
  type varchar(150) not null,          -- the whole type line
  basic_type varchar(256) not null,
  sub_type varchar(256),               -- words split on spaces; null: none
  is_legend smallint not null,         -- 1: legend
  casting_cost varchar(50),            -- e.g. 2WU, (G/W)(G/W), 1R//1U; null: none
  converted_mana_cost integer,         -- filled by calculateConvertedManaCost
  colours_in_casting_cost integer,     -- filled by countColoursInCastingCost
  power_toughness varchar(10),
  power integer,                       -- null when not a number
  toughness integer,
  rules_text varchar(2000),
  sort_colour smallint,                -- colour order: White, Blue, Black, Red, Green, Gold, colourless, land
  sort_casting_cost char(9));          -- filled by createCastingCostSort

create table artist (
  artist_id integer not null constraint artist_pk primary key,
  name varchar(100) not null);

create table card_version (
  id integer not null constraint card_version_pk primary key,
  card_id integer not null constraint cv_card_fk references card,
  edition_id integer not null constraint cv_edition_fk references edition,
  rarity char(1) not null,             -- L or B land, C, U, R, M mythic rare, S special
  ordinal integer not null,
  artist_id integer not null constraint cv_artist_fk references artist,
  flavour_text varchar(1000));

create table tournament (
  tournament_id integer not null constraint tournament_pk primary key,
  name varchar(50) not null constraint tournament_name_uk unique,
  min_deck_size integer not null,
  sideboard_size integer not null,
  max_card_copies integer not null);

create table tournament_edition (
  tournament_id integer not null constraint te_tournament_fk references tournament,
  edition_id integer not null constraint te_edition_fk references edition,
  constraint tournament_edition_pk primary key (tournament_id, edition_id));

create table banned_restricted (
  card_id integer not null constraint br_card_fk references card,
  tournament_id integer not null constraint br_tournament_fk references tournament,
  status char(1) not null,             -- B banned, R restricted
  constraint banned_restricted_pk primary key (card_id, tournament_id));

-- Card mechanics (creature_only F) and creature abilities (T): found either by a search string in the
-- rules text (lower-cased first when search_lowercase is T) or by a T in the ability_lookup column named.
create table ability (
  name varchar(50) not null constraint ability_pk primary key,
  search_string varchar(100),
  search_lowercase char(1) not null,
  lookup_column_name varchar(30),
  creature_only char(1) not null);

create table ability_lookup (
  card_id integer not null constraint ability_lookup_pk primary key constraint al_card_fk references card,
  flying char(1) default 'F' not null,
  first_strike char(1) default 'F' not null,
  flashback char(1) default 'F' not null);

-- Oracle rulings
create table ruling (
  ruling_id integer not null constraint ruling_pk primary key,
  card_id integer not null constraint ruling_card_fk references card,
  ruling_date date not null,
  ruling varchar(2000) not null);
