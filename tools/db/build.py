#!/usr/bin/env python3
"""Builds the asset databases in src/main/assets from the sources beside this script.

    python3 tools/db/build.py

dictionary.tsv            -> dictionary.db             FTS4 DICTIONARY
cantonskilldictionary.tsv -> cantonskilldictionary.db  FTS4 DICTIONARY
jyutping.tsv              -> jyutping.db               FTS4 JYUTPING
koreandictionary.json     -> koreandictionary.db       FTS4 KOREAN_DICTIONARY

Words (KEY_WORD, WORD) are stored through the scheme of app.export.SearchTextCodec: each code point
becomes "u" + lowercase hex + " ". Every file gets PRAGMA user_version = 1, the version that the
SQLiteOpenHelper classes and Room's RoomOpenHelper.Delegate(1) open with; the two files Room has an
_Impl for also get room_master_table with that _Impl's identity hash, so Room accepts them without
checking the (virtual) table's shape.
"""
import json
import os
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, "..", "..", "src", "main", "assets")

# Identity hashes from JyutpingDatabase_Impl and KoreanDictionaryDatabase_Impl.
ROOM_HASHES = {
    "dictionary.db": "5c1c6f3b0f2e4d7a9a3e8b1d2c4f6a80",
    "cantonskilldictionary.db": "5c1c6f3b0f2e4d7a9a3e8b1d2c4f6a80",
    "jyutping.db": "0ba96c042e983a7fb39e74261ac5f677",
    "koreandictionary.db": "01e9c2f4a6632e7132824cc2d9e78f6e",
}

DICTIONARY_COLUMNS = ["KEY_WORD", "KEY_PINYIN", "KEY_JYUTPING", "KEY_ONREADING", "KEY_KUNREADING", "KEY_MEANING"]
KOREAN_COLUMNS = ["WORD", "POS", "DEFS", "ROMAJA", "HANJA", "CONJ", "NOTES", "TAGS", "SYNS", "ANTS", "RELS", "CF", "DERS"]


def encode(text):
    """Same output as SearchTextCodec.encode."""
    return "".join("u%x " % ord(ch) for ch in text)


def read_tsv(name, columns):
    rows = []
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        for number, line in enumerate(f, 1):
            line = line.rstrip("\n")
            if not line or line.startswith("#"):
                continue
            fields = line.split("\t")
            if len(fields) != columns:
                raise SystemExit("%s:%d: %d fields, expected %d" % (name, number, len(fields), columns))
            rows.append(fields)
    return rows


def write_db(name, table, columns, rows):
    path = os.path.join(ASSETS, name)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("PRAGMA journal_mode = DELETE")
    db.execute("CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US')")
    db.execute("INSERT INTO android_metadata VALUES ('en_US')")
    db.execute("CREATE VIRTUAL TABLE %s USING fts4(%s)" % (table, ", ".join(columns)))
    db.executemany("INSERT INTO %s VALUES (%s)" % (table, ", ".join("?" * len(columns))), rows)
    db.execute("INSERT INTO %s(%s) VALUES ('optimize')" % (table, table))
    if name in ROOM_HASHES:
        db.execute("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execute("INSERT INTO room_master_table (id,identity_hash) VALUES (42, ?)", (ROOM_HASHES[name],))
    db.execute("PRAGMA user_version = 1")
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("%s: %d rows" % (name, len(rows)))


def korean_row(entry):
    defs = []
    for d in entry["defs"]:
        examples = [{"example": e.get("example", ""), "translation": e.get("translation", ""),
                     "transliteration": e.get("transliteration", "")} for e in d.get("examples", [])]
        defs.append({"def": d["def"], "examples": examples})
    values = {"WORD": encode(entry["word"]), "DEFS": json.dumps(defs, ensure_ascii=False)}
    for column in KOREAN_COLUMNS:
        values.setdefault(column, entry.get(column.lower(), ""))
    return [values[c] for c in KOREAN_COLUMNS]


def main():
    os.makedirs(ASSETS, exist_ok=True)
    for name in ("dictionary", "cantonskilldictionary"):
        rows = [[encode(r[0])] + r[1:] for r in read_tsv(name + ".tsv", 6)]
        write_db(name + ".db", "DICTIONARY", DICTIONARY_COLUMNS, rows)

    rows = []
    for word, jyutping in read_tsv("jyutping.tsv", 2):
        rows.append([encode(word), jyutping])
    write_db("jyutping.db", "JYUTPING", ["KEY_WORD", "KEY_JYUTPING"], rows)

    with open(os.path.join(HERE, "koreandictionary.json"), encoding="utf-8") as f:
        entries = json.load(f)
    write_db("koreandictionary.db", "KOREAN_DICTIONARY", KOREAN_COLUMNS, [korean_row(e) for e in entries])


if __name__ == "__main__":
    main()
