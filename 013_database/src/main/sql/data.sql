-- Seed data: a small invented card set (no real card texts) covering every table, column and value the
-- program reads. Apostrophes in names and texts are typographic (’), as the full-text search expects.

insert into edition values
  (5,  'Founders',        'FO', 'A quill on an open book',   'Starter',  '1999-08-01'),
  (10, 'Amber Reaches',   'AR', 'A drop of amber',           'Expert',   '2004-10-01'),
  (20, 'Tides of Ash',    'TA', 'A wave over embers',        'Advanced', '2006-02-01'),
  (30, 'Crown of Embers', 'CE', 'A burning crown',           'Expert',   '2007-05-01');

insert into card (card_id, name, colour, type, basic_type, sub_type, is_legend, casting_cost,
                  power_toughness, power, toughness, rules_text) values
  (1,  'Forest',   null, 'Basic Land — Forest',   'Land', 'Forest',   0, null, null, null, null, 'Tap: Add G.'),
  (2,  'Island',   null, 'Basic Land — Island',   'Land', 'Island',   0, null, null, null, null, 'Tap: Add U.'),
  (3,  'Mountain', null, 'Basic Land — Mountain', 'Land', 'Mountain', 0, null, null, null, null, 'Tap: Add R.'),
  (4,  'Plains',   null, 'Basic Land — Plains',   'Land', 'Plains',   0, null, null, null, null, 'Tap: Add W.'),
  (5,  'Swamp',    null, 'Basic Land — Swamp',    'Land', 'Swamp',    0, null, null, null, null, 'Tap: Add B.'),
  (6,  'Hillside Ruins', null, 'Land', 'Land', null, 0, null, null, null, null,
       'Tap: Add 1. Hillside Ruins deals 1 damage to you.'),
  (7,  'Hill Ogre', 'Red', 'Creature — Ogre', 'Creature', 'Ogre', 0, '2R', '3/2', 3, 2, 'Trample'),
  (8,  'Ember Goblin', 'Red', 'Creature — Goblin Warrior', 'Creature', 'Goblin Warrior', 0, 'R', '1/1', 1, 1, 'Haste'),
  (9,  'Sky Warden', 'White', 'Creature — Spirit', 'Creature', 'Spirit', 0, '2W', '2/3', 2, 3, 'Flying'),
  (10, 'Tidal Drake', 'Blue', 'Creature — Drake', 'Creature', 'Drake', 0, '3U', '2/2', 2, 2,
       'Flying. Cycling 2 (2, Discard this card: Draw a card.)'),
  (11, 'Bog Crawler', 'Black', 'Creature — Zombie', 'Creature', 'Zombie', 0, '1B', '2/1', 2, 1,
       'When Bog Crawler is put into a graveyard from play, your opponents each lose 1 life.'),
  (12, 'Grove Elder', 'Green', 'Creature — Elf Druid', 'Creature', 'Elf Druid', 0, '4GG', '6/7', 6, 7, 'Vigilance'),
  (13, 'Thornback Beast', 'Green', 'Creature — Beast', 'Creature', 'Beast', 0, '3G', '*/*', null, null,
       'Thornback Beast’s power and toughness are each equal to the number of lands you control.'),
  (14, 'Queen Alva of the Marsh', 'Black', 'Legendary Creature — Human Wizard', 'Creature', 'Human Wizard', 1,
       '2BB', '3/3', 3, 3, 'First strike. Whenever Queen Alva deals combat damage to a player, that player discards a card.'),
  (15, 'Dawnwing Herald', 'Gold', 'Creature — Angel', 'Creature', 'Angel', 0, '2WU', '3/3', 3, 3, 'Flying'),
  (16, 'Hunter’s Mark', 'Gold', 'Enchantment — Aura', 'Enchantment', 'Aura', 0, '(G/W)(G/W)', null, null, null,
       'Enchant creature. Enchanted creature gets +2/+2.'),
  (17, 'Brass Golem', null, 'Artifact Creature — Golem', 'Artifact Creature', 'Golem', 0, '4', '3/3', 3, 3, null),
  (18, 'Iron Signet', null, 'Artifact', 'Artifact', null, 0, '2', null, null, null, 'Tap: Add 1.'),
  (19, 'Mossy Sentinel', 'Green', 'Land Creature — Forest Dryad', 'Land Creature', 'Forest Dryad', 0, null,
       '1/1', 1, 1, 'Tap: Add G.'),
  (20, 'Glimmer Wisp', 'White', 'Enchantment Creature — Spirit', 'Enchantment Creature', 'Spirit', 0, '1W',
       '1/1', 1, 1, 'Flying'),
  (21, 'Lightning Jab', 'Red', 'Instant', 'Instant', null, 0, '1R', null, null, null,
       'Kicker 2. Lightning Jab deals 2 damage to target creature or player, or 4 damage if it was kicked.'),
  (22, 'Mind Drain', 'Blue', 'Sorcery', 'Sorcery', null, 0, 'XU', null, null, null,
       'Target player draws X cards. Flashback 3UU'),
  (23, 'Grim Bargain', 'Black', 'Sorcery', 'Sorcery', null, 0, '2B', null, null, null,
       'Each opponent discards a card. Creature spells you cast this turn cost 1 less to cast.'),
  (24, 'Spark // Chill', 'Gold', 'Instant // Instant', 'Instant', null, 0, '1R//1U', null, null, null,
       'Spark deals 2 damage to target creature. // Tap target creature. It doesn’t untap during its controller’s next untap step.'),
  (25, 'Sunlit Pact', 'White', 'Enchantment', 'Enchantment', null, 0, '1W', null, null, null,
       'Creature spells you cast cost 1 less to cast.'),
  (26, 'Vorga the Unbroken', 'Gold', 'Legendary Creature — Human Warrior', 'Creature', 'Human Warrior', 1,
       '3RG', '4/4', 4, 4, 'Trample, haste'),
  (27, 'Shade Jester', 'Black', 'Creature — Goblin Rogue', 'Creature', 'Goblin Rogue', 0, '2B', '2/2', 2, 2,
       'Persist. When Shade Jester is put into a graveyard from play, each opponent loses 1 life.'),
  (28, 'Timeworn Relic', null, 'Legendary Artifact', 'Artifact', null, 1, '5', null, null, null, 'Tap: Draw a card.');

-- Colour order of the default sort: White, Blue, Black, Red, Green, Gold, colourless, land.
update card set sort_colour =
  case when colour = 'White' then 1 when colour = 'Blue' then 2 when colour = 'Black' then 3
       when colour = 'Red' then 4 when colour = 'Green' then 5 when colour = 'Gold' then 6
       when basic_type = 'Land' then 8 else 7 end;

insert into artist values
  (1, 'Ada Lindqvist'), (2, 'Bram Okafor'), (3, 'Cele Moreau'), (4, 'Dov Hartmann');

insert into card_version (id, card_id, edition_id, rarity, ordinal, artist_id, flavour_text) values
  (1,  1,  5,  'L', 101, 1, null),
  (2,  1,  5,  'L', 102, 2, null),
  (3,  1,  30, 'L', 140, 3, null),
  (4,  2,  5,  'L', 103, 1, null),
  (5,  2,  30, 'L', 141, 4, null),
  (6,  3,  5,  'L', 104, 2, null),
  (7,  3,  10, 'B', 90,  3, null),
  (8,  4,  5,  'L', 105, 4, null),
  (9,  4,  20, 'L', 70,  1, null),
  (10, 5,  5,  'L', 106, 3, null),
  (11, 5,  20, 'L', 71,  2, null),
  (12, 6,  10, 'U', 85,  4, 'Once a watchtower, now a home for goats.'),
  (13, 7,  5,  'C', 40,  2, 'It climbs the hill for the view and stays for the travellers.'),
  (14, 7,  10, 'C', 41,  2, 'Bigger hills, bigger ogres.'),
  (15, 8,  20, 'C', 30,  3, null),
  (16, 9,  5,  'U', 10,  1, 'It keeps watch over the quiet roads.'),
  (17, 9,  30, 'U', 12,  4, null),
  (18, 10, 10, 'C', 20,  1, null),
  (19, 11, 20, 'C', 25,  3, 'The marsh keeps what it takes.'),
  (20, 12, 30, 'R', 60,  2, 'Older than the oldest oak.'),
  (21, 13, 10, 'U', 61,  3, null),
  (22, 13, 30, 'R', 62,  3, null),
  (23, 14, 20, 'R', 26,  4, 'Her court meets at midnight.'),
  (24, 15, 30, 'M', 80,  1, 'Dawn comes on her wings.'),
  (25, 16, 20, 'U', 55,  2, null),
  (26, 17, 5,  'U', 90,  4, null),
  (27, 18, 10, 'C', 86,  4, null),
  (28, 18, 30, 'S', 150, 1, null),
  (29, 19, 30, 'R', 63,  2, null),
  (30, 20, 20, 'C', 11,  1, null),
  (31, 21, 5,  'C', 41,  2, null),
  (32, 21, 20, 'C', 31,  3, null),
  (33, 22, 10, 'R', 21,  1, null),
  (34, 23, 30, 'U', 27,  4, null),
  (35, 24, 30, 'U', 35,  3, null),
  (36, 25, 20, 'R', 12,  1, null),
  (37, 26, 30, 'M', 81,  2, null),
  (38, 27, 10, 'C', 22,  4, null),
  (39, 28, 10, 'R', 87,  3, null);

insert into tournament values
  (1, 'Standard', 60, 15, 4),
  (2, 'Extended', 60, 15, 4);

insert into tournament_edition values
  (1, 20), (1, 30),
  (2, 10), (2, 20), (2, 30);

insert into banned_restricted values
  (25, 1, 'B'),
  (22, 2, 'B'),
  (28, 2, 'R');

insert into ability values
  ('Flying',       null,      'F', 'flying',       'T'),
  ('First strike', null,      'F', 'first_strike', 'T'),
  ('Trample',      'trample', 'T', null,           'T'),
  ('Haste',        'Haste',   'F', null,           'T'),
  ('Cycling',      'cycling', 'T', null,           'F'),
  ('Flashback',    null,      'F', 'flashback',    'F'),
  ('Kicker',       'Kicker',  'F', null,           'F');

insert into ability_lookup (card_id, flying) values (9, 'T'), (10, 'T'), (15, 'T'), (20, 'T');
insert into ability_lookup (card_id, first_strike) values (14, 'T');
insert into ability_lookup (card_id, flashback) values (22, 'T');

insert into ruling values
  (1, 13, '2006-10-01', 'Thornback Beast counts every land you control, not only basic lands.'),
  (2, 13, '2007-05-01', 'The ability works in every zone, not only in play.'),
  (3, 24, '2007-05-01', 'Each half is its own spell. You cast only one of them.'),
  (4, 22, '2004-10-01', 'If X is 0, the spell still resolves and can be cast again with flashback.');
