"""Build step run by the pom (generate-sources): the Android parts that Maven has no plugin for.

1. Unpacks each AAR of target/aar-files: its classes (classes.jar, libs/*.jar) into target/classes,
   where the compilers and the tests find them, and its res/, R.txt and manifest into target/aars/NAME.
2. Resources (see below): aapt makes target/resources.ap_, R for the app (com.oplus.melody.R) and
   each library package in target/generated-sources/r, and Robolectric's test_config.properties.
Usage: python3 build/android.py BASEDIR FRAMEWORK_RES_APK ANDROID_ALL_JAR"""
import io, os, re, shutil, struct, subprocess, sys, zipfile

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
                        # Kotlin finds a library's top-level functions (bundleOf, ...) through its
                        # META-INF/*.kotlin_module, so those are kept; the rest of META-INF is not.
                        jar.extractall(classes, [e for e in jar.namelist()
                                                 if not e.startswith("META-INF/") or e.endswith(".kotlin_module")])
                elif entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                    aar.extract(entry, out)
        os.makedirs(out, exist_ok=True)
        open(stamp, "w").close()


# ---- Resources -----------------------------------------------------------------------------------
# aapt (aapt1, from Debian) reads aapt1's resource XML and knows only the API-29 framework
# (framework-res.apk).  The library res are copied to target/res-libs with aapt2's forms rewritten
# (for_aapt1), and the framework resources newer than API 29 that they name (android:lStar,
# @android:color/system_*, ...) are declared with their real API-35 ids (from the android-all jar)
# in a small extra framework package, target/res-libs/android-extra.apk, that aapt includes next
# to framework-res.apk.  So the libraries' styleables and references get the ids that Robolectric's
# API-35 framework has, and nothing of them is dropped.


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode:
        sys.exit("android.py: %s failed:\n%s" % (" ".join(cmd[:2]), result.stderr))
    return result.stdout


def for_aapt1(path, text, macros):
    """The XML of a library resource file in the forms aapt1 takes: macros put in where used,
    <id name=> as <item type="id">, a fraction <dimen> as <item type="dimen">, an attribute twice
    in a styleable once and a framework one there without a format, @id/x as @+id/x (aapt1 takes
    no reference ahead of the @+id)."""
    text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    if not os.path.basename(os.path.dirname(path)).startswith("values"):
        return text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s*<macro name=.*?</macro>', "", text, flags=re.S)
    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<dimen name="(\w+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    def styleable(m):
        seen = set()
        def attr(a):
            if a.group(1) in seen:
                return ""
            seen.add(a.group(1))
            return '<attr name="%s"/>' % a.group(1) if a.group(1).startswith("android:") else a.group(0)
        return re.sub(r'<attr(?: format="[\w|]+")? name="([\w:]+)"\s*/>', attr, m.group(0))
    return re.sub(r'<declare-styleable name="[\w.]+">.*?</declare-styleable>', styleable, text, flags=re.S)


def copy_res(name):
    """target/aars/NAME/res -> target/res-libs/NAME (once); returns the res dir."""
    out = os.path.join(target, "res-libs", name)
    stamp = os.path.join(out, ".copied")
    res = os.path.join(target, "aars", name, "res")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        files = [os.path.join(root, f) for root, _, fs in os.walk(res) for f in fs]
        macros = {}
        for path in files:
            if os.path.basename(os.path.dirname(path)).startswith("values"):
                macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(path, encoding="utf-8").read()))
        for path in files:
            dest = os.path.join(out, "res", os.path.relpath(path, res))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            if path.endswith(".xml"):
                open(dest, "w", encoding="utf-8").write(for_aapt1(path, open(path, encoding="utf-8").read(), macros))
            else:
                shutil.copyfile(path, dest)
        open(stamp, "w").close()
    return os.path.join(out, "res")


def android_extra(res_dirs):
    """An apk of package android (0x01) with the framework resources that the res name and
    framework-res.apk lacks, each with its API-35 id, for aapt -I."""
    apk = os.path.join(target, "res-libs", "android-extra.apk")
    public = set(re.findall(r"spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x4",
                            run("aapt", "dump", "resources", framework_apk)))
    used = set()
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for f in files:
                text = open(os.path.join(root, f), encoding="utf-8", errors="replace").read()
                used |= {"attr/" + n for n in re.findall(r'\bandroid:(\w+)="', text)}
                used |= {"attr/" + n for n in re.findall(r'name="android:(\w+)"', text)}
                used |= {t + "/" + n for t, n in re.findall(r"[@?]android:(\w+)/([\w.]+)", text)}
    missing = sorted(used - public)
    lines = []
    for t in sorted({m.split("/")[0] for m in missing}):
        ids = dict(re.findall(r"int (\w+) = (-?\d+);",
                              run("javap", "-constants", "-classpath", android_jar, "android.R$" + t)))
        for n in [m.split("/")[1] for m in missing if m.startswith(t + "/")]:
            if n not in ids:
                sys.exit("android.py: the library resources name android:%s/%s, which API 35 lacks" % (t, n))
            lines.append('<attr name="%s"/>' % n if t == "attr" else '<item type="%s" name="%s">@null</item>' % (t, n))
            lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (t, n, int(ids[n])))
    d = os.path.join(target, "res-libs", "android-extra")
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, "res", "values"))
    open(os.path.join(d, "AndroidManifest.xml"), "w").write('<manifest package="android"/>\n')
    open(os.path.join(d, "res", "values", "extra.xml"), "w").write(
        "<resources>\n%s\n</resources>\n" % "\n".join(lines))
    run("aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
        "-S", os.path.join(d, "res"), "-F", apk)
    return apk


def newest(*paths):
    times = [0.0]
    for p in filter(os.path.exists, paths):
        walk = os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]
        times += [os.path.getmtime(os.path.join(root, f)) for root, _, files in walk for f in files]
    return max(times)


# aapt1 insists on attr being the first type (0x7f01....), where the app's code has its attrs at
# another type (0x7f04....) and anim at 0x7f01.  When src/main/res's public.xml gives attr another
# type, aapt gets public.xml with those two type numbers swapped, and its output is swapped back:
# R and every id in resources.ap_ (resources.arsc and the compiled XML files).

def public_files(app_res):
    return [os.path.join(root, f) for root, _, files in os.walk(app_res) if os.path.basename(root).startswith("values")
            for f in files if "<public " in open(os.path.join(root, f), encoding="utf-8").read()]


def attr_swap(app_res):
    """{attr's type in public.xml: 1, 1: it}, or {} when public.xml doesn't move attr."""
    for path in public_files(app_res):
        m = re.search(r'<public\s+type="attr"[^>]*id="0x7f(\w\w)', open(path, encoding="utf-8").read())
        if m and int(m.group(1), 16) != 1:
            return {int(m.group(1), 16): 1, 1: int(m.group(1), 16)}
    return {}


def swap_id(v, swap):
    t = (v >> 16) & 0xff
    return (v & 0xff00ffff) | swap[t] << 16 if v >> 24 == 0x7f and t in swap else v


def swap_text(text, swap):
    return re.sub(r"0x7f[0-9a-f]{6}", lambda m: "0x%08x" % swap_id(int(m.group(0), 16), swap), text)


def swap_binary(data, swap):
    """resources.arsc or a compiled XML file with the ids of the app package swapped."""
    buf = bytearray(data)
    u32 = lambda at: struct.unpack_from("<I", buf, at)[0]
    def id_at(at):
        struct.pack_into("<I", buf, at, swap_id(u32(at), swap))
    def value_at(at):  # a Res_value: a reference or attribute (also dynamic) holds an id
        if buf[at + 3] in (1, 2, 7, 8):
            id_at(at + 4)
    def chunks(start, end):
        while start < end:
            kind, header, size = struct.unpack_from("<HHI", buf, start)
            yield kind, start, header, size
            start += size
    for kind, at, header, size in chunks(struct.unpack_from("<H", buf, 2)[0], len(buf)):
        if kind == 0x0180:  # XML resource map: the ids of the attribute names
            for p in range(at + header, at + size, 4):
                id_at(p)
        elif kind == 0x0102:  # XML start element: its attributes' values
            start, step, count = struct.unpack_from("<HHH", buf, at + header + 8)
            for i in range(count):
                value_at(at + header + start + i * step + 12)
        elif kind == 0x0104:  # XML text
            value_at(at + header + 4)
        elif kind == 0x0200 and u32(at + 8) == 0x7f:  # the app's package
            pool = at + u32(at + 268)  # type names: swap their string offsets
            offsets = pool + struct.unpack_from("<H", buf, pool + 2)[0]
            a, b = (t - 1 for t in swap)
            buf[offsets + 4 * a:offsets + 4 * a + 4], buf[offsets + 4 * b:offsets + 4 * b + 4] = (
                buf[offsets + 4 * b:offsets + 4 * b + 4], buf[offsets + 4 * a:offsets + 4 * a + 4])
            for kind2, at2, header2, size2 in chunks(at + header, at + size):
                if kind2 in (0x0201, 0x0202):  # type, type spec
                    buf[at2 + 8] = swap.get(buf[at2 + 8], buf[at2 + 8])
                if kind2 != 0x0201:
                    continue
                entries = at2 + u32(at2 + 16)
                for i in range(u32(at2 + 12)):
                    offset = u32(at2 + header2 + 4 * i)
                    if offset == 0xffffffff:
                        continue
                    e = entries + offset
                    entry_size, flags = struct.unpack_from("<HH", buf, e)
                    if not flags & 1:  # a simple value
                        value_at(e + entry_size)
                        continue
                    id_at(e + 8)  # a bag: its parent, then each key (an attr) and value
                    for j in range(u32(e + 12)):
                        id_at(e + entry_size + 12 * j)
                        value_at(e + entry_size + 12 * j + 4)
    return bytes(buf)


def swap_apk(apk, swap):
    with zipfile.ZipFile(apk) as old, zipfile.ZipFile(apk + ".new", "w") as new:
        for info in old.infolist():
            data = old.read(info)
            if info.filename == "resources.arsc" or data[:4] == b"\x03\x00\x08\x00":
                data = swap_binary(data, swap)
            new.writestr(info, data)
    os.replace(apk + ".new", apk)


def resources():
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    app_res = os.path.join(base, "src", "main", "res")
    r_dir = os.path.join(target, "generated-sources", "r")
    apk = os.path.join(target, "resources.ap_")
    libs = []  # (R.txt size, package, res dir or None, R.txt)
    for name in sorted(f[:-len(".aar")] for f in os.listdir(os.path.join(target, "aar-files"))):
        aar = os.path.join(target, "aars", name)
        rtxt = os.path.join(aar, "R.txt")
        size = os.path.getsize(rtxt) if os.path.exists(rtxt) else 0
        has_res = any(files for _, _, files in os.walk(os.path.join(aar, "res")))
        if has_res or size:
            package = re.search(r'package="([\w.]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read()).group(1)
            libs.append((size, package, copy_res(name) if has_res else None, rtxt))
    # a library's R.txt holds the symbols of the libraries it builds on too: the larger first, so
    # that a library's resources win over theirs (of several -S, aapt takes the first)
    libs.sort(key=lambda lib: -lib[0])
    res_dirs = [d for d in [app_res] + [lib[2] for lib in libs] if d and os.path.isdir(d)]
    config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    assets = os.path.join(base, "src", "main", "assets")
    if (os.path.exists(config) and os.path.exists(os.path.join(r_dir, "com", "oplus", "melody", "R.java"))
            and os.path.getmtime(config) > newest(manifest, __file__, assets, *res_dirs)):
        return
    extra = android_extra(res_dirs)
    swap = attr_swap(app_res)
    if swap:  # aapt reads a copy of the app's res with public.xml swapped
        copy = os.path.join(target, "res-app")
        shutil.rmtree(copy, ignore_errors=True)
        shutil.copytree(app_res, copy)
        for path in public_files(copy):
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"<public [^>]*>", lambda m: swap_text(m.group(0), swap), text)
            open(path, "w", encoding="utf-8").write(text)
        res_dirs[0] = copy
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ["aapt", "package", "-f", "-m", "--no-crunch", "--auto-add-overlay", "-M", manifest,
           "-I", framework_apk, "-I", extra, "-J", r_dir, "-F", apk, "--output-text-symbols", r_dir]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir(assets):  # the app's assets (files the code opens with AssetManager.open)
        cmd += ["-A", assets]
    run(*cmd)
    app_r = os.path.join(r_dir, "com", "oplus", "melody", "R.java")
    if swap:
        for path in (app_r, os.path.join(r_dir, "R.txt")):
            text = swap_text(open(path).read(), swap)
            open(path, "w").write(text)
        swap_apk(apk, swap)
    # each library's R: the symbols of its R.txt with the values of the app's
    values = {}
    for line in open(os.path.join(r_dir, "R.txt")):
        kind, type_, name, value = line.rstrip("\n").split(" ", 3)
        values[type_, name] = (kind, value)
    for _, package, _, rtxt in libs:
        if package == "com.oplus.melody" or not os.path.getsize(rtxt):
            continue
        types = {}
        for line in open(rtxt):
            _, type_, name, _ = line.split(" ", 3)
            if (type_, name) in values:
                types.setdefault(type_, []).append(name)
        java = os.path.join(r_dir, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(java), exist_ok=True)
        with open(java, "w") as out:
            out.write("package %s;\n\npublic final class R {\n" % package)
            for type_, names in types.items():
                out.write("    public static final class %s {\n" % type_)
                out.writelines("        public static final %s %s = %s;\n" % (values[type_, n][0], n, values[type_, n][1])
                               for n in names)
                out.write("    }\n")
            out.write("}\n")
    os.remove(os.path.join(r_dir, "R.txt"))
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as out:
        out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                  "android_custom_package=com.oplus.melody\n"
                  % (manifest, apk, os.path.join(base, "src", "main", "assets")))


unpack_aars()
resources()
