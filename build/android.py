"""Build step run by the pom (generate-sources): the Android parts that Maven has no plugin for.

1. Unpacks each AAR of target/aar-files: its classes (classes.jar, libs/*.jar) into target/classes,
   where the compilers and the tests find them, and its res/, R.txt and manifest into target/aars/NAME.
2. Resources: see resources() below.
Usage: python3 build/android.py BASEDIR FRAMEWORK_RES_APK ANDROID_ALL_JAR"""
import io, os, sys, zipfile

base, framework_apk, android_jar = sys.argv[1:4]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")


def unpack_aars():
    src = os.path.join(target, "aar-files")
    for name in sorted(os.listdir(src)):
        out = os.path.join(target, "aars", name[:-len(".aar")])
        stamp = os.path.join(out, ".unpacked")
        if os.path.exists(stamp):
            continue
        with zipfile.ZipFile(os.path.join(src, name)) as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                        jar.extractall(classes, [e for e in jar.namelist() if not e.startswith("META-INF/")])
                elif entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                    aar.extract(entry, out)
        os.makedirs(out, exist_ok=True)
        open(stamp, "w").close()


unpack_aars()
