#!/usr/bin/env python3
"""Android steps of the Maven build (no Android SDK here): Debian's aapt/aapt2 and unzip.

Usage: android.py BUILD_DIR ALL
- copies src/main/java into BUILD_DIR/app-src, less the files named in build/left-out.txt unless ALL is "true";
- unpacks the AARs that Maven copied to BUILD_DIR/aars (classes into BUILD_DIR/classes) and BUILD_DIR/test-aars
  (classes into BUILD_DIR/test-classes);
- compiles the libraries' resources and src/main/res with aapt2 and links them against framework-res.apk
  (plus a small package of the android resources newer than API 29 that the libraries use, with their real ids)
  into BUILD_DIR/resources.ap_;
- writes R.java for pl.poznan.ue.mobilny and for each library package into BUILD_DIR/generated-sources/r;
- writes the Robolectric test_config.properties.
"""
import functools, glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'pl.poznan.ue.mobilny'
out, build_all = os.path.abspath(sys.argv[1]), sys.argv[2] == 'true'


def run(*cmd, check=True):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if check and r.returncode:
        sys.exit(f'{" ".join(cmd[:3])}... failed:\n{r.stdout}\n{r.stderr}')
    return r


def copy_sources():
    src, dst = os.path.join(ROOT, 'src/main/java'), os.path.join(out, 'app-src')
    left_out = set()
    if not build_all:
        with open(os.path.join(ROOT, 'build/left-out.txt')) as f:
            left_out = {l.strip() for l in f if l.strip() and not l.startswith('#')}
    shutil.rmtree(dst, ignore_errors=True)
    for d, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), src)
            if rel not in left_out:
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                shutil.copy(os.path.join(src, rel), os.path.join(dst, rel))


def unpack(aar_dir, classes):
    libs = []
    for aar in sorted(glob.glob(os.path.join(out, aar_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dst = os.path.join(out, 'aar', name)
        if not os.path.isdir(dst):
            zipfile.ZipFile(aar).extractall(dst)
            for jar in [os.path.join(dst, 'classes.jar')] + glob.glob(os.path.join(dst, 'libs/*.jar')):
                if os.path.exists(jar):
                    run('unzip', '-qo', jar, '-d', classes, '-x', 'META-INF/*')
        # kotlinc finds top-level functions (viewModelScope, lifecycleScope, bundleOf...) through these
        for jar in [os.path.join(dst, 'classes.jar')] + glob.glob(os.path.join(dst, 'libs/*.jar')):
            if os.path.exists(jar):
                run('unzip', '-qo', jar, 'META-INF/*.kotlin_module', '-d', classes, check=False)
        libs.append((name, dst))
    return libs


def inline_macros(res, copy):
    """aapt2 2.19 doesn't know <macro>: put each macro's body where it is used."""
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*/*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()):
            macros[m.group(1)] = m.group(2).strip()
    if not macros:
        return res
    shutil.rmtree(copy, ignore_errors=True)
    shutil.copytree(res, copy)
    for f in glob.glob(os.path.join(copy, '*/*.xml')):
        text = open(f).read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        for _ in range(3):
            new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
        if new != text:
            open(f, 'w').write(new)
    return copy


@functools.lru_cache(maxsize=None)
def android_ids(kind):
    """Public ids of android.R.<kind> in android-all (the API level Robolectric runs)."""
    jar = glob.glob(os.path.expanduser(
        '~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar'))[0]
    text = run('javap', '-constants', '-cp', jar, f'android.R${kind}').stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', text)}


def extension_apk(missing):
    """A package 'android' holding the resources API 29 lacks, with their real ids, for aapt2's -I."""
    d = os.path.join(out, 'android-extension')
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, 'res/values'))
    values, public = [], []
    for kind, name in sorted(missing):
        ids = android_ids(kind)
        if name not in ids:
            continue
        public.append(f'<public type="{kind}" name="{name}" id="0x{ids[name] & 0xffffffff:08x}"/>')
        values.append({'attr': f'<attr name="{name}" format="reference|string|color|dimension|boolean|integer|float|fraction"/>',
                       'color': f'<color name="{name}">#ff000000</color>',
                       'dimen': f'<dimen name="{name}">0dp</dimen>',
                       'string': f'<string name="{name}"></string>',
                       'style': f'<style name="{name}"/>'}.get(kind, f'<item type="{kind}" name="{name}">0</item>'))
    with open(os.path.join(d, 'res/values/values.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(values) + '\n</resources>\n')
    with open(os.path.join(d, 'res/values/public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(public) + '\n</resources>\n')
    with open(os.path.join(d, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    apk = os.path.join(out, 'android-extension.apk')
    run('aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'), '-S', os.path.join(d, 'res'),
        '-I', FRAMEWORK, '-F', apk)
    return apk


def compile_resources(libs):
    zips, packages = [], []
    for name, d in libs:
        manifest = os.path.join(d, 'AndroidManifest.xml')
        package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        packages.append((package, os.path.join(d, 'R.txt')))
        res = os.path.join(d, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        z = os.path.join(out, 'res', name + '.zip')
        if not os.path.exists(z):
            os.makedirs(os.path.dirname(z), exist_ok=True)
            run('aapt2', 'compile', '--dir', inline_macros(res, d + '-res'), '-o', z)
        zips.append(z)
    app = os.path.join(ROOT, 'src/main/res')
    if os.path.isdir(app):
        z = os.path.join(out, 'res', 'app.zip')
        run('aapt2', 'compile', '--dir', app, '-o', z)
        zips.append(z)
    return zips, packages


def link(zips):
    apk, symbols = os.path.join(out, 'resources.ap_'), os.path.join(out, 'R.txt')
    ext = os.path.join(out, 'android-extension.apk')
    for attempt in range(10):
        cmd = ['aapt2', 'link', '-o', apk, '-I', FRAMEWORK] + (['-I', ext] if os.path.exists(ext) else []) + [
            '--manifest', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '--custom-package', PACKAGE,
            '--output-text-symbols', symbols, '--auto-add-overlay', '--no-version-vectors']
        for z in zips:
            cmd += ['-R', z]
        r = run(*cmd, check=False)
        if not r.returncode:
            return symbols
        missing = set(re.findall(r'resource android:(\w+)/(\w+)', r.stderr))
        if not missing or attempt == 9:
            sys.exit('aapt2 link failed:\n' + r.stderr[-20000:])
        if os.path.exists(ext):
            old = open(os.path.join(out, 'android-extension/res/values/public.xml')).read()
            missing |= set(re.findall(r'type="(\w+)" name="(\w+)"', old))
        extension_apk(missing)


def read_symbols(path):
    plain, styleable = {}, {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, type_, name, value = parts
        (styleable if type_ == 'styleable' else plain)[(type_, name)] = (kind, value.strip())
    return plain, styleable


def write_r(package, names, plain, styleable):
    classes = {}
    for type_, name in names:
        table = styleable if type_ == 'styleable' else plain
        if (type_, name) in table:
            kind, value = table[(type_, name)]
            decl = f'public static final int[] {name} = {value};' if kind == 'int[]' else \
                f'public static final int {name} = {value};'
            classes.setdefault(type_, []).append(decl)
    d = os.path.join(out, 'generated-sources/r', *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for type_, decls in sorted(classes.items()):
            f.write(f'  public static final class {type_} {{\n    ' + '\n    '.join(decls) + '\n  }\n')
        f.write('}\n')


def write_r_classes(symbols, packages):
    shutil.rmtree(os.path.join(out, 'generated-sources/r'), ignore_errors=True)
    plain, styleable = read_symbols(symbols)
    write_r(PACKAGE, list(plain) + list(styleable), plain, styleable)
    done = {PACKAGE}
    for package, r_txt in packages:
        if package in done or not os.path.exists(r_txt):
            continue
        done.add(package)
        lib_plain, lib_styleable = read_symbols(r_txt)
        write_r(package, list(lib_plain) + list(lib_styleable), plain, styleable)


def test_config():
    d = os.path.join(out, 'test-classes/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n'
                f'android_resource_apk={out}/resources.ap_\n'
                f'android_custom_package={PACKAGE}\n')


copy_sources()
libs = unpack('aars', os.path.join(out, 'classes'))
unpack('test-aars', os.path.join(out, 'test-classes'))
zips, packages = compile_resources(libs)
write_r_classes(link(zips), packages)
test_config()
