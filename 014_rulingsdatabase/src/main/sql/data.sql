-- Seed data: invented rulings (no real ruling texts) on cards of the seed card set, from sources of every
-- kind the provider tells apart: D'Angelo, an FAQ, WotC Rules, The Duelist and a judge. Card names are
-- those of the card database, character for character (its apostrophes are typographic: ’). Rule
-- references are anchors of the rule page in com.garvitor.dangelo.rulings.help (html/rule-general.html).

insert into source values
  (1, 'D''Angelo'),
  (2, 'D''Angelo FAQ'),
  (3, 'WotC Rules'),
  (4, 'The Duelist'),
  (5, 'Head Judge');

insert into card values
  (1, 'Thornback Beast'),
  (2, 'Spark // Chill'),
  (3, 'Mind Drain'),
  (4, 'Queen Alva of the Marsh'),
  (5, 'Lightning Jab'),
  (6, 'Hunter’s Mark'),
  (7, 'Hill Ogre');

insert into ruling values
  (1, 1, '2006-11-15', '212.3',
   'The power and toughness are counted again every time they are needed, so they change as lands come into play or leave it.'),
  (1, 2, '2007-05-20', null,
   'A land that is also a creature counts as a land for this ability.'),
  (2, 3, '2007-06-01', '305.2',
   'A split card has both names while it is not on the stack. A card that asks for a name matches either half.'),
  (2, 4, '2007-07-10', null,
   'Casting Spark does not let you cast Chill as well. Each half needs its own cost paid.'),
  (3, 1, '2004-11-02', '502.4',
   'When the spell is cast with flashback, X is chosen again and may differ from the first time.'),
  (3, 5, '2005-01-15', '502.4',
   'Flashback replaces the mana cost, so X is paid on top of the flashback cost.'),
  (4, 1, '2006-03-01', '205.1',
   'Two players may each control their own Queen Alva; the legend rule looks at one player''s permanents only.'),
  (5, 2, '2006-02-20', '502.12',
   'Whether the kicker is paid is chosen as the spell is cast and cannot be changed later.'),
  (5, 3, '2006-03-05', '502.12',
   'Copies of a kicked spell are kicked as well.'),
  (6, 4, '2006-03-15', '303.4',
   'Each hybrid symbol can be paid with either of its colours, so the Aura can be cast with green mana only.'),
  (7, 5, null, '502.9',
   'Damage beyond what is lethal for the blocking creature is dealt to the defending player.');
