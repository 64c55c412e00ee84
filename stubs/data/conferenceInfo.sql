-- conferenceInfo.sqlite: the user's own copy (access to the event and the agenda), written by the app.
CREATE TABLE conference (eventID INTEGER PRIMARY KEY, access INTEGER);
CREATE TABLE agenda (id INTEGER, start TEXT, end TEXT, date TEXT, type TEXT, title TEXT, dateTime TEXT, source TEXT,
  extra TEXT, eventID INTEGER);
INSERT INTO conference VALUES (1, 1);
