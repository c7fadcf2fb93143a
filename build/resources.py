#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied and compiles the app's resources with theirs.

Run by the Maven build (maven-antrun-plugin, initialize phase):
    resources.py <project dir> <build dir> <app package> <framework-res.apk> <other R packages, colon separated>

1. Each AAR in target/aar/files is unpacked to target/aar/x/<name>; the contents of its classes.jar
   and libs/*.jar go to target/classes, so that both compilers and the tests see them (Maven puts
   no AAR on a class path).
2. Debian's aapt (v1) rejects a few aapt2-only forms in the AARs' res/: a rewritten copy is used.
3. aapt compiles src/main/res first, then every AAR's res/, writes R.java for the app package, the
   project's other R packages and each AAR package whose classes read their own R, and writes the
   resource package that Robolectric loads (target/aar/resources.ap_, named in
   target/aar/res-config/com/android/tools/test_config.properties).
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

project, target, app_package, framework_res, project_packages = sys.argv[1:6]
aar_dir = os.path.join(target, "aar")
unpacked = os.path.join(aar_dir, "x")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def unpack(aar):
    name = os.path.basename(aar)[:-len(".aar")]
    out = os.path.join(unpacked, name)
    marker = os.path.join(out, ".done")
    if os.path.exists(marker) and os.path.getmtime(marker) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith("/") or entry.upper().startswith("META-INF/MANIFEST") or \
                        re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry, re.I):
                    continue
                z.extract(entry, classes)
    fix_res(os.path.join(out, "res"))
    open(marker, "w").close()
    return out


def fix_res(res):
    """Rewrites the aapt2-only forms that aapt v1 rejects."""
    if not os.path.isdir(res):
        return
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2)
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', "", new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r"\1", new)
            new = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", new)
            new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        else:
            new = re.sub(r'"@id/', '"@+id/', new)
        for name, value in macros.items():
            new = new.replace("@macro/" + name, value)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def package_of(manifest):
    return ET.parse(manifest).getroot().get("package")


def reads_own_r(out, package):
    jar = os.path.join(out, "classes.jar")
    if not os.path.exists(jar):
        return False
    needle = (package.replace(".", "/") + "/R$").encode()
    with zipfile.ZipFile(jar) as z:
        return any(needle in z.read(e) for e in z.namelist() if e.endswith(".class"))


def main():
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "files", "*.aar"))):
        out = unpack(aar)
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
        manifest = os.path.join(out, "AndroidManifest.xml")
        if os.path.exists(manifest):
            package = package_of(manifest)
            if package and reads_own_r(out, package) and package not in packages:
                packages.append(package)
    packages += [p for p in project_packages.split(":") if p and p != app_package]
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--max-res-version", "29",
               "-M", os.path.join(project, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(project, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-I", framework_res, "-J", gen, "--extra-packages", ":".join(packages),
                "-F", os.path.join(aar_dir, "resources.ap_")]
    subprocess.run(command, check=True)
    config = os.path.join(aar_dir, "res-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(project, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(aar_dir, "resources.ap_"))
        f.write("android_custom_package=%s\n" % app_package)


main()
