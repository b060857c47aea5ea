#!/usr/bin/env python3
"""Android build steps that Gradle would do, run by Maven at generate-sources.

- unpacks the AARs that maven-dependency-plugin copied (target/aar: the app's, target/aar-test:
  every scope) and puts their classes on the class path (target/classes, or target/test-classes
  for the AARs only the tests use);
- copies each AAR's res, rewritten into a form Debian's aapt (v1) reads;
- builds target/android-extra.apk: the framework resources of API 35 that framework-res.apk
  (API 29) lacks, under their real ids taken from android-all's android.R classes;
- runs aapt: the app's R.java, the resource package target/app.ap_, and one R.java per library
  package holding the symbols of that library's R.txt with the app's values;
- writes com/android/tools/test_config.properties for Robolectric.

Usage: android_res.py ANDROID_ALL_JAR (run from the project's root)
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, 'target')
APP_PACKAGE = 'id.go.syretix.abditebo'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
GEN = os.path.join(TARGET, 'generated-sources', 'r')
# R classes the sources already hold: none is generated for these packages.
KEEP_R = {'androidx.lifecycle.viewmodel.savedstate', APP_PACKAGE}
EXTRA_TYPES = ['attr', 'id', 'style', 'string', 'dimen', 'color', 'drawable', 'integer', 'bool']


def run(*cmd):
    return subprocess.run(cmd, check=True, capture_output=True, text=True).stdout


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as f, open(os.path.join(TARGET, 'tmp.jar'), 'wb') as out:
                    shutil.copyfileobj(f, out)
                with zipfile.ZipFile(os.path.join(TARGET, 'tmp.jar')) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('.class') and not entry.startswith('META-INF/'):
                            jar.extract(entry, dest)


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)

    def styleable(m):
        seen = set()
        out = []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if a:
                if a.group(1) in seen and '/>' in line:
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)


def copy_res(src, dest):
    """Copies one library's res rewritten for aapt v1 (BUILD-NOTES lists each rule)."""
    macros = {}
    files = []
    for d, _, names in os.walk(src):
        for n in names:
            files.append(os.path.join(d, n))
            if n.endswith('.xml') and os.path.basename(d).startswith('values'):
                with open(os.path.join(d, n), encoding='utf-8') as f:
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                        macros[m.group(1)] = m.group(2)
    for path in files:
        rel = os.path.relpath(path, src)
        out = os.path.join(dest, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if not path.endswith('.xml'):
            shutil.copyfile(path, out)
            continue
        with open(path, encoding='utf-8') as f:
            text = f.read()
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], text)
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            text = rewrite_values(text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(out, 'w', encoding='utf-8') as f:
            f.write(text)


def build_framework_extra(android_all):
    """Declares the API 35 android resources missing from framework-res 29, with their real ids."""
    # Private attrs (^attr-private) share the attr names: they are taken as known too.
    known = {k.replace('attr-private', 'attr') for k in re.findall(
        r'spec resource 0x[0-9a-f]+ android:\^?([\w-]+/[\w.]+)', run('aapt', 'dump', 'resources', FRAMEWORK))}
    listing = run('javap', '-constants', '-cp', android_all, *['android.R$' + t for t in EXTRA_TYPES])
    values, public = [], []
    kind = None
    for line in listing.split('\n'):
        m = re.match(r'public final class android\.R\$(\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s+public static final int (\w+) = (-?\d+);', line)
        if not m or kind + '/' + m.group(1) in known:
            continue
        name, rid = m.group(1), int(m.group(2)) & 0xffffffff
        if (rid >> 16) & 0xff > 0x20:  # flagged APIs live under type ids aapt cannot take
            continue
        public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
        values.append({
            'attr': '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
            'id': '<item type="id" name="%s"/>',
            'style': '<style name="%s"/>',
            'string': '<string name="%s"></string>',
            'dimen': '<dimen name="%s">0dp</dimen>',
            'color': '<color name="%s">#00000000</color>',
            'drawable': '<item type="drawable" name="%s">#00000000</item>',
            'integer': '<integer name="%s">0</integer>',
            'bool': '<bool name="%s">false</bool>',
        }[kind] % name)
    base = os.path.join(TARGET, 'android-extra')
    os.makedirs(os.path.join(base, 'res', 'values'), exist_ok=True)
    with open(os.path.join(base, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    for name, lines in (('values.xml', values), ('public.xml', public)):
        with open(os.path.join(base, 'res', 'values', name), 'w') as f:
            f.write('<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
    apk = os.path.join(TARGET, 'android-extra.apk')
    run('aapt', 'package', '-f', '-x', '-M', os.path.join(base, 'AndroidManifest.xml'),
        '-S', os.path.join(base, 'res'), '-I', FRAMEWORK, '-F', apk)
    return apk


def parse_r(java):
    """Maps (type, name) to the value text of every field in aapt's R.java."""
    symbols = {}
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', java, re.S):
        for f in re.finditer(r'public static final (int(?:\[\])?) (\w+)\s*=\s*(.*?);', m.group(2), re.S):
            symbols[(m.group(1), f.group(2))] = (f.group(1), f.group(3))
    return symbols


def write_library_r(package, names, symbols):
    lines = ['package %s;' % package, '', 'public final class R {']
    for kind in sorted({k for k, _ in names}):
        lines.append('  public static final class %s {' % kind)
        for k, n in sorted(names):
            if k == kind and (k, n) in symbols:
                t, v = symbols[(k, n)]
                lines.append('    public static final %s %s = %s;' % (t, n, v))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(GEN, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    android_all = sys.argv[1]
    shutil.rmtree(os.path.join(TARGET, 'aar-x'), ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    app_aars = set(os.listdir(os.path.join(TARGET, 'aar')))
    res_dirs, library_r = [], {}
    for aar in sorted(os.listdir(os.path.join(TARGET, 'aar-test'))):
        path = os.path.join(TARGET, 'aar-test', aar)
        if aar not in app_aars:
            unpack_classes(path, os.path.join(TARGET, 'test-classes'))
            continue
        unpack_classes(path, os.path.join(TARGET, 'classes'))
        x = os.path.join(TARGET, 'aar-x', aar[:-4])
        with zipfile.ZipFile(path) as z:
            for name in z.namelist():
                if name.startswith('res/') or name in ('AndroidManifest.xml', 'R.txt'):
                    z.extract(name, x)
        if os.path.isdir(os.path.join(x, 'res')):
            copy_res(os.path.join(x, 'res'), os.path.join(x, 'res-aapt'))
            res_dirs.append(os.path.join(x, 'res-aapt'))
        r_txt = os.path.join(x, 'R.txt')
        if os.path.exists(r_txt):
            with open(os.path.join(x, 'AndroidManifest.xml'), encoding='utf-8') as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            with open(r_txt) as f:
                names = {tuple(l.split()[1:3]) for l in f if l.strip()}
            library_r.setdefault(package, set()).update(names)

    extra = build_framework_extra(android_all)
    os.makedirs(GEN, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-A', os.path.join(ROOT, 'src/main/assets'), '-I', FRAMEWORK, '-I', extra,
            '--custom-package', APP_PACKAGE, '-J', GEN, '-F', os.path.join(TARGET, 'app.ap_')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in result.stderr.split('\n') if 'error' in l]
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + '\n'.join(errors))

    with open(os.path.join(GEN, *APP_PACKAGE.split('.'), 'R.java')) as f:
        symbols = parse_r(f.read())
    for package, names in library_r.items():
        if package not in KEEP_R:
            write_library_r(package, names, symbols)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
            os.path.join(ROOT, 'src/main/AndroidManifest.xml'), os.path.join(TARGET, 'app.ap_'), APP_PACKAGE))


if __name__ == '__main__':
    main()
