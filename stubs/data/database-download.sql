-- database-download.sqlite: the sample event's data. {CMS_URL} becomes the stub server's own address.
CREATE TABLE events (id INTEGER PRIMARY KEY, title TEXT, venue TEXT, startDate TEXT, endDate TEXT, welcomeText TEXT,
  logo TEXT, background TEXT, questionText TEXT, active INTEGER, login TEXT, leftMenu INTEGER, rightMenu INTEGER);
CREATE TABLE menu (id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT DEFAULT '', link TEXT DEFAULT '', display TEXT DEFAULT '',
  feedback TEXT DEFAULT '', agendaMode TEXT DEFAULT '', mapID TEXT DEFAULT '', orig TEXT DEFAULT '', userSort TEXT DEFAULT '',
  usersParent TEXT DEFAULT '', parentID INTEGER DEFAULT 0);
CREATE TABLE items (id INTEGER, title TEXT, image TEXT DEFAULT '', menuID INTEGER DEFAULT 0, description TEXT DEFAULT '',
  menuType TEXT, abstractID TEXT DEFAULT '', highlight TEXT DEFAULT '', kind TEXT DEFAULT '', grp TEXT DEFAULT '',
  parentID INTEGER, icon TEXT DEFAULT '', eventID INTEGER DEFAULT 1);
CREATE TABLE users (id INTEGER PRIMARY KEY, firstName TEXT, lastName TEXT, jid TEXT, company TEXT, position TEXT,
  image TEXT DEFAULT '', chat INTEGER DEFAULT 0, bio TEXT DEFAULT '', parentID INTEGER DEFAULT 0, eventID INTEGER DEFAULT 1);
CREATE TABLE pages (id INTEGER PRIMARY KEY, title TEXT, text TEXT, image TEXT DEFAULT '', startTime TEXT DEFAULT '',
  endTime TEXT DEFAULT '', eventID INTEGER DEFAULT 1);
CREATE TABLE abstracts (id INTEGER PRIMARY KEY, name TEXT, pdf TEXT, url TEXT, eventID INTEGER DEFAULT 1);
CREATE TABLE maps (id INTEGER PRIMARY KEY, title TEXT, latitude TEXT, longitude TEXT);
CREATE TABLE meetings (id INTEGER PRIMARY KEY, origin INTEGER, approver INTEGER, startTime TEXT, endTime TEXT, title TEXT,
  status TEXT, location TEXT, eventID INTEGER DEFAULT 1);
CREATE TABLE personalAgenda (userID INTEGER, pageID INTEGER);

INSERT INTO events VALUES (1, 'Landmark Summit 2027', 'Harbour Hall', '2027-03-10', '2027-03-11',
  'Welcome to the Landmark Summit.', '/uploads/eventLogo.png', '/uploads/eventBackground.png',
  'Send the speaker your question for this session.', 1, 'email', 1, 30);

-- display '1': a column of buttons; otherwise a list. parentID: the node above (0 at the top).
INSERT INTO menu (id, title, subtitle, display, parentID) VALUES
  (1, 'Landmark Summit 2027', '', '1', 0),
  (20, 'Programme', 'Two days at Harbour Hall', '', 0),
  (21, 'Day One', 'Wednesday 10 March', '', 20),
  (30, 'More', '', '', 0),
  (31, 'Visiting', '', '1', 30),
  (4, 'Speakers', '', '', 0);
INSERT INTO menu (id, title, link) VALUES (40, 'Summit website', '{CMS_URL}/feedback/view/0');
INSERT INTO menu (id, title, mapID) VALUES (41, 'Venue map', '1');
INSERT INTO menu (id, title, subtitle, orig) VALUES (42, 'Documents', 'Papers of the summit', 'documents'),
  (43, 'Briefcase', 'Documents on this device', 'briefcase');
INSERT INTO menu (id, title, agendaMode) VALUES (44, 'My Agenda', 'SpeakerQ');
INSERT INTO menu (id, title, userSort, usersParent) VALUES (45, 'Speakers', 'lastName', '4');
INSERT INTO menu (id, title) VALUES (46, 'Delegates'), (47, 'My business card'), (49, 'Notes'), (12, 'Edit my profile');
INSERT INTO menu (id, title, feedback) VALUES (48, 'Feedback', '7');

INSERT INTO items (id, title, menuID, menuType, parentID, icon) VALUES
  (0, 'Programme', 20, 'parent', 1, '/uploads/iconProgramme.png'),
  (0, 'Speakers', 45, 'list-users', 1, ''),
  (0, 'Delegates', 46, 'list-chat-users', 1, ''),
  (0, 'My Agenda', 44, 'agenda', 1, ''),
  (0, 'Documents', 42, 'list-documents', 1, ''),
  (0, 'Briefcase', 43, 'list-documents', 1, ''),
  (0, 'Venue map', 41, 'map', 1, ''),
  (0, 'Summit website', 40, 'external', 1, ''),
  (0, 'Feedback', 48, 'internal-feedback', 1, ''),
  (0, 'Notes', 49, 'notes', 1, ''),
  (0, 'My business card', 47, 'business', 1, ''),
  (0, 'Edit my profile', 12, 'page', 1, ''),
  (0, 'More', 30, 'parent', 1, ''),
  (0, 'Visiting', 31, 'parent', 30, ''),
  (0, 'Venue map', 41, 'map', 31, '');
INSERT INTO items (id, title, menuID, description, menuType, abstractID, highlight, kind, parentID, image) VALUES
  (101, 'Welcome address', 0, '09:00 Main hall', 'page', '', '', 'session', 20, '/uploads/itemWelcome.png'),
  (102, 'Opening keynote', 0, '09:30 Main hall', 'page', '', 'sessionQA', 'session', 20, ''),
  (0, 'Day One', 21, 'All sessions of the first day', 'parent', '', '', '', 20, ''),
  (1, 'Abstract', 0, 'Keynote paper', 'abstract', '1', '', '', 20, ''),
  (2, 'Keynote speaker', 0, 'Ada Byron', 'user', '', '', '', 20, ''),
  (103, 'City walks workshop', 0, '14:00 Room 2', 'page', '', '', 'session', 21, ''),
  (104, 'Mapping workshop', 0, '16:00 Room 3', 'page', '', '', 'session', 21, ''),
  (105, 'About the summit', 0, '', 'page', '', '', '', 30, ''),
  (106, 'Summit guide', 0, 'Everything in one paper', 'page', '', '', '', 42, '');

INSERT INTO users (id, firstName, lastName, jid, company, position, image, chat, bio, parentID) VALUES
  (1, 'Alice', 'Morgan', 'alice@localhost', 'Harbour Trust', 'Director', '/uploads/alice.png', 1, '<p>Alice runs the Harbour Trust.</p>', 0),
  (2, 'Ada', 'Byron', 'ada@localhost', 'Analytical Works', 'Chief Engineer', '/uploads/ada.png', 1, '<p>Ada gives the opening keynote.</p>', 4),
  (3, 'Brian', 'Carter', 'brian@localhost', 'City Maps', 'Cartographer', '', 0, '<p>Brian leads the mapping workshop.</p>', 4),
  (4, 'Bella', 'Brown', 'bella@localhost', 'Stone and Steel', 'Architect', '', 1, '', 0);

INSERT INTO pages (id, title, text, image, startTime, endTime) VALUES
  (101, 'Welcome address', '<p>The summit opens in the main hall.</p>', '/uploads/pageWelcome.png', '2027-03-10 09:00:00', '2027-03-10 09:30:00'),
  (102, 'Opening keynote', '<p>Landmarks that last.</p>', '', '2027-03-10 09:30:00', '2027-03-10 10:30:00'),
  (103, 'City walks workshop', '<p>Walk the old town with a guide.</p>', '', '2027-03-10 14:00:00', '2027-03-10 15:30:00'),
  (104, 'Mapping workshop', '<p>Draw the map of a landmark.</p>', '', '2027-03-11 16:00:00', '2027-03-11 17:00:00'),
  (105, 'About the summit', '<p>The summit meets every spring.</p>', '', '', ''),
  (106, 'Summit guide', '<p>Rooms, times and people.</p>', '', '', '');
INSERT INTO abstracts VALUES (1, 'Landmarks that last', '/uploads/keynote.pdf', '{CMS_URL}/uploads/keynote.pdf', 1);
INSERT INTO maps VALUES (1, 'Harbour Hall', '51.5055', '-0.0754');
INSERT INTO meetings VALUES
  (1, 1, 2, '2027-03-10 11:00:00', '2027-03-10 11:30:00', 'Partnership talk', 'confirmed', 'Lounge', 1),
  (2, 3, 1, '2027-03-11 12:00:00', '2027-03-11 12:20:00', 'Map review', 'pending', 'Room 3', 1);
INSERT INTO personalAgenda VALUES (1, 102), (1, 103);
