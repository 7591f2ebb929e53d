#!/usr/bin/env python3
"""Runs the queries of DictionaryDatabase2, CantoneseDatabase, JyutpingDatabase2 and KoreanDatabase
(same SQL, same arguments) against the asset databases and checks the rows they get.

    python3 tools/db/verify.py
"""
import json
import os
import re
import sqlite3
import sys

sys.dont_write_bytecode = True
from build import ASSETS, ROOM_HASHES, encode, read_tsv

HAN = re.compile(r"[\u3400-\u9fff\uf900-\ufaff]")
HANGUL = re.compile(r"[\uac00-\ud7a3\u1100-\u11ff\u3130-\u318f]")
failures = []


def decode(text):
    """Same result as SearchTextCodec.decode."""
    return re.sub(r"u([0-9a-fA-F]{1,6}) ", lambda m: chr(int(m.group(1), 16)) if int(m.group(1), 16) <= 0x10FFFF else m.group(0), text)


def check(label, ok):
    print(("ok    " if ok else "FAIL  ") + label)
    if not ok:
        failures.append(label)


def open_db(name):
    return sqlite3.connect(os.path.join(ASSETS, name))


def last_tag(tags):
    parts = [p for p in tags.split("*")]
    while parts and parts[-1] == "":
        parts.pop()
    return parts[-1] if len(parts) > 1 else ""


def dictionary_checks(name):
    db = open_db(name)
    source = read_tsv(name.replace(".db", ".tsv"), 6)
    words = [r[0] for r in source]

    # lookupExact
    for w in words:
        rows = db.execute("SELECT * FROM DICTIONARY WHERE KEY_WORD = ? ORDER BY length(KEY_WORD) LIMIT 5", [encode(w)]).fetchall()
        if not rows or decode(rows[0][0]) != w:
            check("%s lookupExact %s" % (name, w), False)
    check("%s lookupExact finds each of %d words" % (name, len(words)), True)

    # lookupWord / CantoneseDatabase.lookupWord: MATCH, 5 shortest, first exact hit
    missed = []
    for w in words:
        rows = db.execute("SELECT * FROM DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 5", [encode(w)]).fetchall()
        if w not in [decode(r[0]) for r in rows]:
            missed.append(w)
    check("%s lookupWord (MATCH LIMIT 5) finds each word %s" % (name, missed or ""), not missed)

    # each row: jyutping after '*', pinyin one syllable a character, meaning /.../
    bad = [r[0] for r in source if len(last_tag(r[2]).split(" ")) != len(r[0])
           or (r[1] and len(r[1].split(" ")) != len(r[0])) or not (r[5].startswith("/") and r[5].endswith("/"))]
    check("%s formats (pinyin, variant*jyutping, /meaning/) %s" % (name, bad or ""), not bad)
    return db, words


def main():
    for name in ("dictionary.db", "cantonskilldictionary.db", "jyutping.db", "koreandictionary.db"):
        db = open_db(name)
        version = db.execute("PRAGMA user_version").fetchone()[0]
        check("%s user_version 1" % name, version == 1)
        if name in ROOM_HASHES:
            row = db.execute("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1").fetchone()
            check("%s room_master_table hash" % name, row is not None and row[0] == ROOM_HASHES[name])

    db, words = dictionary_checks("dictionary.db")

    rows = db.execute("SELECT * FROM DICTIONARY WHERE KEY_WORD = ? ORDER BY length(KEY_WORD) LIMIT 5", [encode("你好")]).fetchall()
    check("lookupExact 你好 -> ni3 hao3, nei5 hou2, hello", decode(rows[0][0]) == "你好" and rows[0][1] == "ni3 hao3"
          and last_tag(rows[0][2]) == "nei5 hou2" and "/hello/" in rows[0][5])

    # every character of every word has its own entry (romanizing character by character)
    chars = sorted({c for w in words for c in w})
    missing = [c for c in chars if c not in words]
    check("single-character entry for each of %d characters %s" % (len(chars), missing or ""), not missing)

    # searchPrefix
    rows = db.execute("SELECT KEY_WORD,KEY_PINYIN,KEY_JYUTPING,KEY_ONREADING,KEY_KUNREADING,KEY_MEANING FROM DICTIONARY WHERE KEY_WORD like ?",
                      [encode("一") + "%"]).fetchall()
    got = sorted(decode(r[0]) for r in rows)
    check("searchPrefix 一 -> %s" % " ".join(got), got == sorted(["一", "一石二鸟", "一石二鳥", "一举两得", "一舉兩得", "一心一意"]))
    rows = db.execute("SELECT KEY_WORD FROM DICTIONARY WHERE KEY_WORD like ?", [encode("學") + "%"]).fetchall()
    check("searchPrefix 學 -> %s" % " ".join(decode(r[0]) for r in rows), sorted(decode(r[0]) for r in rows) == ["學", "學生"])

    # searchMatch
    rows = db.execute("SELECT * FROM DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 200", [encode("学")]).fetchall()
    got = [decode(r[0]) for r in rows]
    check("searchMatch 学 -> %s" % " ".join(got), got[0] == "学" and set(got) == {"学", "学生", "大学"})

    # loadLikeWordMap: single characters only
    rows = db.execute("SELECT * FROM DICTIONARY WHERE KEY_PINYIN NOT LIKE '' AND KEY_PINYIN NOT LIKE '% %'").fetchall()
    got = {decode(r[0]) for r in rows}
    check("loadLikeWordMap: %d rows, all single characters, all characters" % len(rows),
          all(len(w) == 1 for w in got) and set(chars) <= got)

    # searchMeaning / queryDictionaryWithSort: MATCH over the whole table, text in the SQL
    def query_dictionary(query):
        if HAN.search(query):
            miniquery, order_by = encode(query), "length(KEY_PINYIN)"
        else:
            miniquery, order_by = query, "length(KEY_MEANING), length(KEY_PINYIN)"
        miniquery = miniquery.replace("'", "''")
        sql = "SELECT * FROM DICTIONARY WHERE DICTIONARY MATCH '" + miniquery + "' ORDER BY " + order_by
        return [(decode(r[0]), r[5]) for r in db.execute(sql).fetchall()], miniquery

    rows, _ = query_dictionary("idiom")
    idioms = [w for w, m in rows]
    check("searchMeaning idiom -> %d idioms" % len(idioms), len(idioms) == 21 and all("(idiom)" in m for w, m in rows)
          and {"一石二鸟", "画蛇添足", "守株待兔", "对牛弹琴", "马马虎虎"} <= set(idioms))
    rows, _ = query_dictionary("idiom birds")
    check("searchMeaning 'idiom birds' -> %s" % " ".join(w for w, m in rows), {w for w, m in rows} == {"一石二鸟", "一石二鳥", "一举两得", "一舉兩得"})
    rows, miniquery = query_dictionary("hello")
    exact = [w for w, m in rows if ("/" + miniquery + "/") in m.lower()]
    check("searchMeaning hello -> exact %s" % " ".join(exact), exact == ["你好"])
    rows, miniquery = query_dictionary("eat")
    to = [w for w, m in rows if ("/to " + miniquery + "/") in m.lower()]
    check("searchMeaning eat -> 'to eat' %s" % " ".join(to), set(to) == {"吃", "吃饭", "吃飯"})
    rows, _ = query_dictionary("中国")
    check("searchMeaning 中国 -> %s" % " ".join(w for w, m in rows), [w for w, m in rows] == ["中国"])
    rows, _ = query_dictionary("sheng1")
    check("searchMeaning sheng1 (pinyin) -> %s" % " ".join(w for w, m in rows), [w for w, m in rows] == ["生"])

    # searchIdiomMeaning / queryIdiomDictionary: KEY_WORD: column filter, meaning like %idiom%
    def query_idiom(query):
        miniquery, order_by = query, "length(KEY_PINYIN)"
        if HAN.search(query):
            miniquery = encode(query)
        else:
            order_by = "length(KEY_MEANING), length(KEY_PINYIN)"
        sql = "SELECT * FROM DICTIONARY WHERE DICTIONARY MATCH ? ORDER BY " + order_by
        sql = "SELECT * FROM(" + sql + ")WHERE KEY_MEANING like '%idiom%'"
        return [decode(r[0]) for r in db.execute(sql, ["KEY_WORD:" + miniquery]).fetchall()]

    got = query_idiom("一石")
    check("searchIdiom 一石 -> %s" % " ".join(got), set(got) == {"一石二鸟", "一石二鳥"})
    got = query_idiom("马")
    check("searchIdiom 马 -> %s" % " ".join(got), set(got) == {"马马虎虎", "马到成功"})
    got = query_idiom("對牛")
    check("searchIdiom 對牛 -> %s" % " ".join(got), got == ["對牛彈琴"])
    got = query_idiom("守株待兔")
    check("searchIdiom 守株待兔 -> %s" % " ".join(got), got == ["守株待兔"])
    got = query_idiom("学")
    check("searchIdiom 学 (no idiom) -> nothing", got == [])

    # CantoneseDatabase
    cdb, cwords = dictionary_checks("cantonskilldictionary.db")
    rows = cdb.execute("SELECT * FROM DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 5", [encode("唔該")]).fetchall()
    check("Cantonese lookupWord 唔該 -> m4 goi1", decode(rows[0][0]) == "唔該" and last_tag(rows[0][2]) == "m4 goi1")
    rows = cdb.execute("SELECT * FROM DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 200", [encode("佢")]).fetchall()
    check("Cantonese searchWords 佢 -> %s" % " ".join(decode(r[0]) for r in rows), [decode(r[0]) for r in rows] == ["佢", "佢哋"])

    # JyutpingDatabase2.lookupWord: the word goes to MATCH unencoded
    jdb = open_db("jyutping.db")
    jwords = read_tsv("jyutping.tsv", 2)
    missed = []
    for w, j in jwords:
        rows = jdb.execute("SELECT * FROM JYUTPING WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 5", [w]).fetchall()
        hit = [r for r in rows if decode(r[0]) == w]
        if not hit or hit[0][1] != j:
            missed.append(w)
    check("JyutpingDatabase2.lookupWord finds each of %d words %s" % (len(jwords), missed or ""), not missed)
    rows = jdb.execute("SELECT * FROM JYUTPING WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 5", ["你好"]).fetchall()
    check("JyutpingDatabase2.lookupWord 你好 -> %s" % rows[0][1], decode(rows[0][0]) == "你好" and rows[0][1].split(" ") == ["nei5", "hou2"])
    rows = jdb.execute("SELECT KEY_WORD FROM JYUTPING WHERE KEY_WORD MATCH ?", [encode("你好")]).fetchall()
    check("jyutping.db encoded rows: MATCH encode(你好) -> %s" % [decode(r[0]) for r in rows], [decode(r[0]) for r in rows] == ["你好"])
    dict_jyutping = {r[0]: last_tag(r[2]) for r in read_tsv("dictionary.tsv", 6) + read_tsv("cantonskilldictionary.tsv", 6)}
    bad = [w for w, j in jwords if dict_jyutping.get(w) != j]
    check("jyutping.tsv agrees with the dictionaries %s" % (bad or ""), not bad)

    # KoreanDatabase
    kdb = open_db("koreandictionary.db")
    entries = json.load(open(os.path.join(os.path.dirname(__file__), "koreandictionary.json"), encoding="utf-8"))
    select = "SELECT WORD,POS,DEFS,ROMAJA,HANJA,CONJ,NOTES,TAGS,SYNS,ANTS,RELS,CF,DERS FROM KOREAN_DICTIONARY "
    missed = []
    for e in entries:
        rows = kdb.execute(select + "WHERE WORD = ?", [encode(e["word"].lower())]).fetchall()
        if len(rows) != 1 or decode(rows[0][0]) != e["word"]:
            missed.append(e["word"])
        defs = json.loads(rows[0][2])
        if not (isinstance(defs, list) and all(set(d) == {"def", "examples"} and d["def"] for d in defs)
                and all(set(x) == {"example", "translation", "transliteration"} for d in defs for x in d["examples"])):
            missed.append(e["word"] + " (DEFS)")
        if any(v is None for v in rows[0]):
            missed.append(e["word"] + " (NULL)")
    check("KoreanDatabase.lookupWord finds each of %d words, DEFS parse %s" % (len(entries), missed or ""), not missed)
    row = kdb.execute(select + "WHERE WORD = ?", [encode("안녕하세요")]).fetchone()
    check("lookupWord 안녕하세요 -> %s / %s" % (row[3], json.loads(row[2])[0]["def"]), row[3] == "annyeonghaseyo" and json.loads(row[2])[0]["def"] == "hello")

    def search_words(word, limit):
        word = word.lower()
        if HANGUL.search(word):
            word = encode(word)
        if limit == 0:
            sql, match = select.replace("WORD,POS,", "WORD,POS ,") + "WHERE KOREAN_DICTIONARY MATCH ? ORDER BY length(WORD)", word
        else:
            sql, match = select + "WHERE KOREAN_DICTIONARY MATCH ? ORDER BY length(WORD) LIMIT " + str(limit), '"' + word + '"'
        return [decode(r[0]) for r in kdb.execute(sql, [match]).fetchall()]

    got = search_words("사랑", 10)
    check("searchWords(사랑, 10) phrase MATCH -> %s" % " ".join(got), got == ["사랑", "사랑하다"])
    got = search_words("friend", 0)
    check("searchWords(friend, 0) -> %s" % " ".join(got), got == ["친구", "오다"])  # 오다: "My friend is coming."
    got = search_words("to eat", 0)
    check("searchWords(to eat, 0) -> %s" % " ".join(got), "먹다" in got)
    rows = kdb.execute(select + "WHERE KOREAN_DICTIONARY MATCH ?  ORDER BY length(WORD) LIMIT 1500", [encode("학")]).fetchall()
    got = [decode(r[0]) for r in rows]
    check("searchWords(학) -> %s" % " ".join(got), set(got) == {"학생", "학교"})
    rows = kdb.execute(select + "WHERE KOREAN_DICTIONARY MATCH ?  ORDER BY length(WORD) LIMIT 1500", [encode("하다")]).fetchall()
    got = [decode(r[0]) for r in rows]
    check("searchWords(하다) -> %s" % " ".join(got), set(got) == {"하다", "사랑하다", "공부하다"})

    print("\n%d failure(s)" % len(failures))
    raise SystemExit(1 if failures else 0)


if __name__ == "__main__":
    main()
