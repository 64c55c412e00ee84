-- content.sqlite: the content files, fetched from the images folder. -98 and -96: the side menus' banners.
CREATE TABLE content (id INTEGER, file TEXT, eventID INTEGER DEFAULT 1);
INSERT INTO content VALUES (-98, 'homeBanner.png', 1), (-96, 'moreBanner.png', 1), (1, 'agenda.html', 1), (2, 'style.css', 1);
