CREATE TABLE IF NOT EXISTS camera (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, port INTEGER, username TEXT, password TEXT, brand_id INTEGER, model_id INTEGER, use_https INTEGER, channel INTEGER, invert_tilt INTEGER, invert_pan INTEGER, invert_image INTEGER, mirror INTEGER, thumb TEXT);
CREATE TABLE IF NOT EXISTS show_camera (position INTEGER PRIMARY KEY, camera_id INTEGER);
DROP TABLE IF EXISTS model;
DROP TABLE IF EXISTS brand;
CREATE TABLE brand (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE model (id INTEGER PRIMARY KEY, brand_id INTEGER, name TEXT, camera_type INTEGER, image_path TEXT, control TEXT);
INSERT INTO brand VALUES (33, 'Panasonic'), (159, 'Generic');
INSERT INTO model VALUES
 (1, 159, 'JPEG snapshot', 1, 'snapshot.jpg', ''),
 (2, 159, 'DVR channel', 10, 'cgi-bin/snapshot.cgi?chn={channel}', ''),
 (3, 159, 'Pelco Spectra IV', 1, 'jpeg', 'Pelco_Spectra_IV_2'),
 (4, 159, 'TV-IP100 like', 1, 'axis-cgi/jpg/image.cgi', 'TrendnetLikeTV_IP100'),
 (5, 159, '7Link PX-3688', 1, 'snapshot.cgi', '_7LinkPX_3688_675Control'),
 (6, 159, 'Foscam MJPEG', 1, 'snapshot.cgi', 'FoscamMjpegControl'),
 (7, 33, 'BL-C1', 1, 'SnapshotJPEG?Resolution=640x480', '');
