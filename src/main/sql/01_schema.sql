-- Content database DailyParenting.db (opened by db/DataBaseHelper, version 6).
-- One table per helper; column names are spelled as the Java code uses them.
-- Tables have _id INTEGER PRIMARY KEY (Android cursor convention); the server
-- key the helpers upsert/delete by is the separate column "id" (topics: see below).

-- RemindHelper: daily reminders (title and content are stored AES-encrypted)
CREATE TABLE reminds (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    type        INTEGER,
    mode        INTEGER,
    vaccine_id  VARCHAR,
    title       VARCHAR,
    content     TEXT,
    babystatus  INTEGER,        -- 1 pregnancy, 2 baby (written as "babyStatus")
    days        INTEGER,
    level       INTEGER,
    startdate   DATETIME,
    enddate     DATETIME,
    article_id  VARCHAR,        -- comma-separated article ids, e.g. '2359,3037'
    createdate  DATETIME
);

-- TopicsHelper: weekly topics shown in RemindActivity / ReportsDetailActivity.
-- createOrUpdateTopic inserts without "id", so here id itself is the key the
-- table assigns (no cursor adapter shows topics, so no _id).
CREATE TABLE topics (
    id          INTEGER PRIMARY KEY,
    classify    INTEGER,        -- account type: 1 pregnancy, 2 baby
    month       INTEGER,
    week        INTEGER,
    title       VARCHAR,
    html        VARCHAR,        -- page name under /html/topic/<html>.html
    recommend   VARCHAR         -- comma-separated article ids
);

-- WarnStageHelper / WarnStagesActivity (SimpleCursorAdapter)
CREATE TABLE warn_stages (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    title       VARCHAR,
    content1    TEXT,
    content2    TEXT,
    content3    TEXT,
    content4    TEXT,
    content5    TEXT,
    content6    TEXT,
    content7    TEXT,
    content8    TEXT,
    content9    TEXT,
    stage       INTEGER,
    days        INTEGER,        -- 0: pregnancy rows, > 0: baby rows
    createddate DATETIME
);

-- PushNoticeHelper / DailyParentingService
CREATE TABLE pushNotice (
    _id         INTEGER PRIMARY KEY,
    types       INTEGER,        -- 0 pregnancy, > 0 baby
    days        INTEGER,
    content     VARCHAR,        -- notification text
    contentId   INTEGER         -- reminds.id opened from the notification
);

-- RecipeHelper: recipes (RecipesListAdapter needs _id; getRecipesById matches _id)
CREATE TABLE kitchens (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    title       VARCHAR,
    summary     VARCHAR,
    column_id   INTEGER,
    classify    INTEGER,
    cover       VARCHAR,
    cover2      VARCHAR,
    method      INTEGER,
    level       INTEGER,
    material    TEXT,
    ingredient  TEXT,
    content     TEXT,
    top         INTEGER,
    good        INTEGER,
    updateddate DATETIME,
    createddate DATETIME
);

-- RecommendHelper: stories, games (tag 8), songs; queries group by id
CREATE TABLE recommends (
    _id          INTEGER PRIMARY KEY,
    id           INTEGER,
    tag          INTEGER,
    title        VARCHAR,
    content      TEXT,
    cover        VARCHAR,
    babystatus   INTEGER,
    days         INTEGER,
    suiages      VARCHAR,       -- suitable ages, display text
    summary      VARCHAR,
    status       INTEGER,       -- 0 = published
    createddate  DATETIME,
    songsRoute   VARCHAR,       -- NULL when not a song
    suitableages INTEGER        -- 0, 1 (baby under one year) or 2
);

-- ExpertInfoHelper / ExpertsListAdapter
CREATE TABLE expertinfos (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    name        VARCHAR,
    content     TEXT,
    summary     VARCHAR,
    position    VARCHAR,
    img         VARCHAR,
    province_id INTEGER
);

-- VaccineHelper: getVaccineCursorsById matches _id, the rest match id
CREATE TABLE vaccines (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    name        VARCHAR,
    "desc"      TEXT,           -- HTML description
    days        INTEGER,        -- baby: age in days; pregnancy: week
    type        INTEGER         -- 1 baby, 2 pregnancy
);

-- AddressHelper / HospitalInfosHelper / CityActivity:
-- provinces.id <- cities.province_id, cities.id <- districts.city_id,
-- hospitalinfos.city_id (and province_id)
CREATE TABLE provinces (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    name        VARCHAR
);

CREATE TABLE cities (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    name        VARCHAR,
    province_id INTEGER
);

CREATE TABLE districts (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    name        VARCHAR,
    city_id     INTEGER
);

CREATE TABLE hospitalinfos (
    _id         INTEGER PRIMARY KEY,
    id          INTEGER,
    name        VARCHAR,
    province_id INTEGER,
    city_id     INTEGER
);

-- GrowthStandardHelper / ShowStandardActivity: baby reference values
CREATE TABLE growth_standard (
    _id           INTEGER PRIMARY KEY,
    year          INTEGER,
    month         INTEGER,
    type          INTEGER,      -- ShowStandardActivity asks for type 2
    gender        INTEGER,
    height_1sd    REAL,         -- cm, +1 SD
    "height_-1sd" REAL,         -- cm, -1 SD
    weight_1sd    REAL,         -- kg, +1 SD
    "weight_-1sd" REAL,         -- kg, -1 SD
    head          REAL,         -- head circumference, cm
    bust          REAL          -- chest circumference, cm
);

-- PregnancyStandardHelper / ShowStandardActivity: read as text, '0' = not shown
CREATE TABLE pregnancy_standard (
    _id               INTEGER PRIMARY KEY,
    week              INTEGER,
    temple_high_least VARCHAR,  -- fundal height, cm
    temp_high_max     VARCHAR,
    weight_least      VARCHAR,  -- weight gain, kg
    weight_max        VARCHAR,
    abdominal_least   VARCHAR,  -- abdominal girth, cm
    abdominal_max     VARCHAR,
    fetal_heart_least VARCHAR,  -- beats per minute
    fetal_heart_max   VARCHAR
);

-- PrenatalExaminationsHelper: HTML page for check-up number num (1-based)
CREATE TABLE prenatal_examinations (
    _id         INTEGER PRIMARY KEY,
    num         INTEGER,
    content     TEXT
);
