#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied (classes.jar and libs/*.jar) into a classes folder,
and writes an R class for each AAR package from its R.txt (ids outside the app's 0x7f package).
Usage: aars.py AAR_DIR CLASSES_DIR R_SOURCE_DIR"""
import io, os, re, sys, zipfile

aar_dir, classes_dir, r_dir = sys.argv[1:4]
next_id = [0x7e010000]


def unpack_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/"):
                continue
            out = os.path.join(classes_dir, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(name))


def write_r(package, rtxt):
    types = {}
    for line in rtxt.splitlines():
        parts = line.split(" ", 3)
        if len(parts) < 4:
            continue
        kind, rtype, name, value = parts
        if kind == "int" and rtype != "styleable":
            value = "0x%08x" % next_id[0]
            next_id[0] += 1
        types.setdefault(rtype, []).append("        public static %s %s = %s;" % (kind, name, value))
    body = ["package %s;" % package, "", "public final class R {"]
    for rtype, fields in sorted(types.items()):
        body += ["    public static final class %s {" % rtype] + fields + ["    }"]
    body.append("}")
    out = os.path.join(r_dir, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("\n".join(body) + "\n")


for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        names = z.namelist()
        for name in names:
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                unpack_jar(z.read(name))
        if "R.txt" in names and "AndroidManifest.xml" in names:
            manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
            m = re.search(r'package="([^"]+)"', manifest)
            rtxt = z.read("R.txt").decode("utf-8", "replace")
            if m and rtxt.strip():
                write_r(m.group(1), rtxt)
