#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources that src/main/res defines,
pinning each one to its id in the given R.java (aapt then makes the same R). Run after adding resources."""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/welnenia/android/qianse/R.java")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "drawable": "drawable", "integer": "integer", "bool": "bool"}


def given_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+)=0x([0-9a-f]+);", line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2), 16)
    return ids


def defined():
    found, new_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        path = os.path.join(RES, folder)
        for name in sorted(os.listdir(path)):
            text = open(os.path.join(path, name), encoding="utf-8", errors="ignore").read() \
                if name.endswith(".xml") else ""
            new_ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind != "values":
                found.add((kind, name.split(".")[0]))
            elif name not in ("public.xml", "ids.xml"):
                for tag, attrs in re.findall(r"<(\w+)\s([^>]*)>", text):
                    m = re.search(r'name="([\w.]+)"', attrs)
                    t = re.search(r'type="(\w+)"', attrs)
                    kind_of = t.group(1) if tag == "item" and t else VALUE_TAGS.get(tag)
                    if m and kind_of:
                        found.add((kind_of, m.group(1).replace(".", "_")))
    return found | {("id", i) for i in new_ids}, new_ids


def main():
    ids = given_ids()
    found, new_ids = defined()
    type_codes = {}
    for (kind, name), value in ids.items():
        type_codes.setdefault(kind, {}).setdefault(value >> 16, 0)
        type_codes[kind][value >> 16] += 1
    main_code = {k: max(v, key=v.get) for k, v in type_codes.items()}
    lines, missing = [], []
    for kind, name in sorted(found):
        value = ids.get((kind, name))
        if value is None or value >> 16 != main_code[kind]:
            missing.append(kind + "/" + name)
            continue
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        out.writelines('    <item type="id" name="%s"/>\n' % i for i in sorted(new_ids) if ("id", i) in ids)
        out.write("</resources>\n")
    if missing:
        print("not in the given R.java (left unpinned): " + ", ".join(missing), file=sys.stderr)


if __name__ == "__main__":
    main()
