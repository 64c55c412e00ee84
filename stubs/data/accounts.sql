-- The CMS's own side, never downloaded: sign-in accounts. The token is also the user's chat password.
CREATE TABLE accounts (userID INTEGER PRIMARY KEY, email TEXT, password TEXT, token TEXT, name TEXT);
INSERT INTO accounts VALUES
  (1, 'alice@example.org', 'harbour-alice', 'tok-alice-7f3a', 'Alice Morgan'),
  (2, 'ada@example.org', 'harbour-ada', 'tok-ada-91c2', 'Ada Byron'),
  (4, 'bella@example.org', 'harbour-bella', 'tok-bella-5d10', 'Bella Brown');
