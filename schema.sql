-- The tables MPSQL.getPerformancesForSong reads (MySQL / MariaDB).
CREATE TABLE IF NOT EXISTS performances (
	uuid VARCHAR(64) PRIMARY KEY,
	user_id INT NOT NULL,
	created_at DATETIME NOT NULL,
	song_uid VARCHAR(128) NOT NULL,
	app_uid VARCHAR(64) NOT NULL,
	is_rendered TINYINT NOT NULL,
	format VARCHAR(16) NOT NULL,
	app_version VARCHAR(16) NOT NULL
);
CREATE TABLE IF NOT EXISTS performances_tracks (
	perf_uuid VARCHAR(64) NOT NULL,
	track_uuid VARCHAR(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS resources_tracks (
	track_uuid VARCHAR(64) NOT NULL,
	resource_uuid VARCHAR(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS tracks (
	uuid VARCHAR(64) PRIMARY KEY,
	latitude DOUBLE,
	longitude DOUBLE
);
