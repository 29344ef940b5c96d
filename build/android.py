#!/usr/bin/env python3
"""Android libraries (AARs) for a plain Maven build, without Gradle or an Android SDK.

  python3 build/android.py deps   # before mvn: resolve the AAR graph, write .android/*.jar and AAR res
  python3 build/android.py aapt   # from the pom (generate-sources): R.java, resources.ap_, test_config

Maven cannot use the AAR graph directly: Gradle-made POMs name AAR-only artifacts as type jar
(no .jar exists), name the same artifact as jar and aar in different places, and Maven mediates
per type. So `deps` lets Maven collect the graph of profile `android-graph`, picks one version per
groupId:artifactId (the highest, as Gradle does), downloads those files, and merges the classes
into .android/android-main.jar and .android/android-test.jar (system-scope deps of the pom).
"""
import os, re, subprocess, sys, zipfile, shutil

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, '.android')
REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
MVN = ['mvn', '-B', '-q'] + (['-Dmaven.repo.local=' + REPO] if 'M2_REPO' in os.environ else [])
DEP = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:'


def run(cmd, **kw):
    r = subprocess.run(cmd, cwd=ROOT, text=True, capture_output=True, **kw)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)


def tree(profile, name):
    # verbose: also the versions Maven dropped, so that the highest requested one can win (as in Gradle)
    path = os.path.join(OUT, name)
    run(MVN + (['-P' + profile, '-Dverbose'] if profile else []) + [DEP + 'tree', '-DoutputFile=' + path])
    nodes = []
    for line in open(path).read().splitlines()[1:]:
        if 'omitted for cycle' in line:
            continue
        parts = re.sub(r'^[| +\\-]*\(?', '', line).split(' ')[0].split(':')
        if len(parts) == 5:
            g, a, t, v, s = parts; c = ''
        else:
            g, a, t, c, v, s = parts[:6]
        nodes.append((g, a, t, c, v, s))
    return nodes


def vkey(v):
    return [(0, int(x), '') if x.isdigit() else (-1, 0, x) for x in re.split(r'[.\-]', v)]


def m2(g, a, v, tail):
    return os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}{tail}')


def packaging(g, a, v):
    pom = m2(g, a, v, '.pom')
    m = re.search(r'<packaging>\s*([^<\s]+)', open(pom).read()) if os.path.exists(pom) else None
    return m.group(1) if m else 'jar'


def deps():
    os.makedirs(OUT, exist_ok=True)
    for name in ('android-main.jar', 'android-test.jar'):  # the pom's system paths must exist
        if not os.path.exists(os.path.join(OUT, name)):
            zipfile.ZipFile(os.path.join(OUT, name), 'w').close()
    main = tree(None, 'tree-main.txt')
    full = tree('android-graph', 'tree-android.txt')
    # what the normal build puts on its class path itself (jars), by groupId:artifactId
    maven_has = {(g, a) for g, a, t, c, v, s in main if t == 'jar'}
    pick = {}
    for g, a, t, c, v, s in full:
        if (g, a) in maven_has and t == 'jar':
            continue
        k = (g, a, c)
        test = s == 'test'
        if k in pick:
            ov, otest = pick[k]
            pick[k] = (max(ov, v, key=vkey), otest and test)
        else:
            pick[k] = (v, test)
    arts = []
    for (g, a, c), (v, test) in sorted(pick.items()):
        p = packaging(g, a, v)
        if p == 'pom':
            continue
        arts.append((g, a, c, v, 'aar' if p == 'aar' else 'jar', test))
    # one Maven call downloads exactly these files, nothing transitive
    xml = ''.join(
        f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        f'<type>{t}</type>{"<classifier>%s</classifier>" % c if c else ""}'
        '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n'
        for g, a, c, v, t, _ in arts)
    with open(os.path.join(OUT, 'fetch.xml'), 'w') as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>fetch</artifactId>'
                '<version>1</version><packaging>pom</packaging><dependencies>\n' + xml + '</dependencies></project>\n')
    run(MVN + ['-f', os.path.join(OUT, 'fetch.xml'), DEP + 'resolve'])

    shutil.rmtree(os.path.join(OUT, 'res'), ignore_errors=True)
    jars = {False: [], True: []}
    libs = []
    test_entries = []
    for g, a, c, v, t, test in arts:
        f = m2(g, a, v, f'{"-" + c if c else ""}.{t}')
        if t == 'jar':
            jars[test].append(f)
            continue
        z = zipfile.ZipFile(f)
        names = set(z.namelist())
        inner = [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        jars[test] += [(f, n) for n in inner]
        manifest = z.read('AndroidManifest.xml')
        pkg = re.search(rb'package="([^"]+)"', manifest).group(1).decode()
        if test:  # what a test library's manifest adds to the app's (no manifest merger here)
            app_xml = re.search(rb'<application[^>]*?(/>|>(.*?)</application>)', manifest, re.S)
            if app_xml and app_xml.group(2) and app_xml.group(2).strip():
                test_entries.append(app_xml.group(2).decode().strip())
        if any(n.startswith('res/') and not n.endswith('/') for n in names):
            d = os.path.join(OUT, 'res', f'{g}-{a}')
            z.extractall(d, [n for n in names if n.startswith('res/')])
            aapt1_compat(os.path.join(d, 'res'))
            libs.append((pkg, os.path.join(d, 'res'), test))
        elif 'R.txt' in names and z.read('R.txt').strip():
            libs.append((pkg, '', test))
    for test, name in ((False, 'android-main.jar'), (True, 'android-test.jar')):
        merge(jars[test], os.path.join(OUT, name))
    with open(os.path.join(OUT, 'test-manifest-entries.xml'), 'w') as f:
        f.write('\n'.join(test_entries))
    with open(os.path.join(OUT, 'libs.txt'), 'w') as f:
        for pkg, res, test in libs:
            f.write(f'{pkg} {"test" if test else "main"} {res}\n')
    print(f'android deps: {len(arts)} artifacts, {sum(1 for x in arts if x[4] == "aar")} AARs, '
          f'{len(libs)} with resources -> {OUT}')


def aapt1_compat(res):
    # aapt (1) knows <item type="id" name=".."/>, not aapt2's <id name=".."/>
    for dirpath, _, files in os.walk(res):
        if os.path.basename(dirpath).startswith('values'):
            for fn in files:
                path = os.path.join(dirpath, fn)
                s = open(path, encoding='utf-8').read()
                t = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', s)
                # Debian's framework-res (API 29) lacks android:lStar (API 31); an app attribute under the
                # same R field name keeps R.styleable.ColorStateListItem_android_lStar for androidx.core
                t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                if t != s:
                    open(path, 'w', encoding='utf-8').write(t)


def merge(srcs, dest):
    seen, services, dups = {}, {}, {}
    with zipfile.ZipFile(dest + '.tmp', 'w', zipfile.ZIP_STORED) as out:
        for src in srcs:
            if isinstance(src, tuple):
                import io
                zin = zipfile.ZipFile(io.BytesIO(zipfile.ZipFile(src[0]).read(src[1])))
            else:
                zin = zipfile.ZipFile(src)
            for info in zin.infolist():
                n = info.filename
                if n.endswith('/') or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)$|META-INF/MANIFEST\.MF$', n) \
                        or n.endswith('module-info.class'):
                    continue
                if n.startswith('META-INF/services/'):
                    services.setdefault(n, []).append(zin.read(n).decode().strip())
                    continue
                if n in seen:
                    if n.endswith('.class'):
                        dups.setdefault((seen[n], src), []).append(n)
                    continue
                seen[n] = src
                out.writestr(n, zin.read(n))
        for n, parts in services.items():
            out.writestr(n, '\n'.join(dict.fromkeys(parts)) + '\n')
    for (a, b), names in dups.items():
        short = lambda s: os.path.basename(s[0] if isinstance(s, tuple) else s)
        print(f'WARNING duplicate classes: {len(names)} in {short(a)} and {short(b)}, e.g. {names[0]}')
    os.replace(dest + '.tmp', dest)


def aapt():
    target = os.path.join(ROOT, 'target')
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    include = sys.argv[2]
    # the manifest that aapt links for Robolectric: the app's, with the entries of the test libraries'
    # manifests, as a test build's manifest merger would add them
    manifest = open(os.path.join(ROOT, 'src/main/AndroidManifest.xml')).read()
    entries = os.path.join(OUT, 'test-manifest-entries.xml')
    extra = open(entries).read() if os.path.exists(entries) else ''
    i = manifest.rindex('</application>')
    merged = os.path.join(target, 'test-manifest', 'AndroidManifest.xml')
    os.makedirs(os.path.dirname(merged), exist_ok=True)
    with open(merged, 'w') as f:
        f.write(manifest[:i] + extra + '\n    ' + manifest[i:])
    libs = [l.split(' ', 2) for l in open(os.path.join(OUT, 'libs.txt')).read().splitlines()]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged, '-I', include,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for pkg, scope, res in libs:
        if res:
            cmd += ['-S', res]
    pkgs = sorted({pkg for pkg, scope, res in libs} - {'com.norlarel.fynecine'})
    cmd += ['--extra-packages', ':'.join(pkgs), '--non-constant-id',
            '-J', gen, '-F', os.path.join(target, 'resources.ap_')]
    run(cmd)
    cfg = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={merged}\n'
                f'android_resource_apk={target}/resources.ap_\n'
                f'android_custom_package=com.norlarel.fynecine\n')
    print(f'aapt: R for {len(pkgs) + 1} packages, {target}/resources.ap_')


if __name__ == '__main__':
    {'deps': deps, 'aapt': aapt}[sys.argv[1]]()
