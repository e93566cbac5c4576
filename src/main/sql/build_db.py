"""Build the app's content database DailyParenting.db from the SQL in this folder.

Runs every src/main/sql/*.sql file in name order (01_schema.sql, 02_location.sql,
10_home.sql, ...) into a fresh SQLite database, sets PRAGMA user_version = 6
(DataBaseHelper.DATABASE_VERSION), VACUUMs it, and writes the bytes split into
exactly four files src/main/assets/DailyParenting.db.chunk001 .. chunk004, which
SplashActivity.copyAssetDB concatenates back in that order.

Usage, from the repository root:
    python3 src/main/sql/build_db.py
"""

import os
import sqlite3
import sys
import tempfile

SQL_DIR = os.path.dirname(os.path.abspath(__file__))
ASSETS_DIR = os.path.join(SQL_DIR, os.pardir, "assets")
DB_NAME = "DailyParenting.db"
DB_VERSION = 6
CHUNKS = 4


def build(db_path):
    sql_files = sorted(f for f in os.listdir(SQL_DIR) if f.endswith(".sql"))
    if not sql_files:
        sys.exit("no .sql files in " + SQL_DIR)

    conn = sqlite3.connect(db_path, isolation_level=None)
    try:
        # Throwaway build file: no need for durability while loading.
        conn.execute("PRAGMA journal_mode = MEMORY")
        conn.execute("PRAGMA synchronous = OFF")
        for name in sql_files:
            with open(os.path.join(SQL_DIR, name), encoding="utf-8") as f:
                script = f.read()
            try:
                conn.executescript(script)
            except sqlite3.Error as e:
                sys.exit("%s: %s" % (name, e))
            print("ran", name)
        conn.execute("PRAGMA user_version = %d" % DB_VERSION)
        conn.execute("VACUUM")
        problem = conn.execute("PRAGMA integrity_check").fetchone()[0]
        if problem != "ok":
            sys.exit("integrity_check: " + problem)
    finally:
        conn.close()
    return sql_files


def write_chunks(data):
    size = len(data)
    paths = []
    for i in range(CHUNKS):
        part = data[i * size // CHUNKS:(i + 1) * size // CHUNKS]
        path = os.path.join(ASSETS_DIR, "%s.chunk%03d" % (DB_NAME, i + 1))
        with open(path, "wb") as f:
            f.write(part)
        paths.append(path)
    return paths


def main():
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, DB_NAME)
        build(db_path)
        with open(db_path, "rb") as f:
            data = f.read()
    os.makedirs(ASSETS_DIR, exist_ok=True)
    for path in write_chunks(data):
        print("wrote", os.path.relpath(path), os.path.getsize(path), "bytes")
    print("%s: %d bytes, user_version %d" % (DB_NAME, len(data), DB_VERSION))


if __name__ == "__main__":
    main()
