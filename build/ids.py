"""Prints an aapt2 --stable-ids file that pins every entry of the committed R.java that the given res folder
defines to the id R.java gives it, so that the code's numeric ids hold after aapt2 links the resources."""
import os, re, sys

r_java, res = sys.argv[1], sys.argv[2]
ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"int (\w+)=(\d+);", line)
    if m:
        ids[(kind, m.group(1))] = int(m.group(2))

defined = {}
value_tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "plurals": "plurals",
              "string-array": "array", "integer-array": "array", "array": "array"}
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(res, folder)):
        text = open(os.path.join(res, folder, name), encoding="utf-8", errors="ignore").read()
        if kind == "values":
            for tag, value_kind in value_tags.items():
                for n in re.findall(r"<%s\s+name=\"([^\"]+)\"" % tag, text):
                    defined[(value_kind, n.replace(".", "_"))] = n
            for n in re.findall(r"<(?:item\s+type=\"id\"|id)\s+name=\"([^\"]+)\"", text):
                defined[("id", n)] = n
        else:
            defined[(kind, name.split(".")[0])] = name.split(".")[0]
        if kind in ("layout", "menu"):
            for n in re.findall(r"@\+id/(\w+)", text):
                defined[("id", n)] = n

for (kind, name), value in sorted(ids.items()):
    if (kind, name) in defined:
        print("com.evnetor.Cliiink:%s/%s = 0x%08x" % (kind, defined[(kind, name)], value))
