#!/usr/bin/env python3
"""Puts the Android libraries (AARs) that Maven copied into target/aars into the build: their
classes into target/classes, their resources beside ours through Debian's aapt, which writes
every R class that the code and the libraries read and the compiled resources for Robolectric."""
import os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# R packages the code imports; com.brarorio.of.kings, com.dalrolio.timeline and com.sobot.web
# have their R classes in the sources, so aapt writes none for them.
OWN = ['com.dalrolio.chatservice', 'com.dalrolio.ecg.chatui.lib', 'com.dalrolio.ecg.chatui.skin',
       'com.naver.glink.android.sdk', 'com.selvotix.sdk', 'org.dalvaria.IF', 'net.londatiga.android']

aars = os.path.join(target, 'aars')
work = os.path.join(target, 'aar-res')
classes = os.path.join(target, 'classes')
shutil.rmtree(work, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
res_dirs, packages = [os.path.join(base, 'src/main/res')], []
for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not name.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        names = aar.namelist()
        manifest = aar.read('AndroidManifest.xml').decode('utf-8')
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        for jar in [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
            with zipfile.ZipFile(aar.open(jar)) as classes_jar:
                for entry in classes_jar.namelist():
                    # window 1.0.0's activity-embedding API is older than the one the code
                    # uses, which stands in stubs/androidx/window/embedding.
                    if entry.endswith('.class') and not entry.startswith(('META-INF/', 'androidx/window/embedding/')):
                        classes_jar.extract(entry, classes)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            continue
        out = os.path.join(work, name[:-4])
        for entry in res:
            path = os.path.join(out, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = aar.read(entry)
            if entry.startswith('res/values') and entry.endswith('.xml'):
                text = data.decode('utf-8')
                # Debian's aapt is older than some library resources.
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'\s*<item name="android:lStar"[^<]*</item>', '', text)
                text = re.sub(r'\s*<item name="lStar"[^<]*</item>', '', text)
                text = re.sub(r'\s*<attr format="float" name="lStar"/>', '', text)
                text = re.sub(r'\s*<attr name="android:lStar"/>', '', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                data = text.encode('utf-8')
            elif entry.startswith('res/layout') and b'"@id/' in data:
                data = data.replace(b'"@id/', b'"@+id/')  # forward references, for Debian's aapt
            elif entry.startswith('res/color') and b'lStar' in data:
                data = re.sub(rb'\s*(android:)?lStar="[^"]*"', b'', data)
            with open(path, 'wb') as f:
                f.write(data)
        res_dirs.append(os.path.join(out, 'res'))

# Debian's aapt wants the first type slot (0x7f01) to hold attr, while the given R classes put
# attr at 0x7f03: the slot stays empty when every type that the resources hold is pinned to a
# later one. Types that our public.xml doesn't pin get the free slots after it.
def first_names(res_dir):
    found = {}
    for sub in sorted(os.listdir(res_dir)):
        kind = sub.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res_dir, sub))):
            if kind != 'values':
                found.setdefault(kind, os.path.splitext(f.split('.')[0])[0])
                continue
            text = open(os.path.join(res_dir, sub, f), encoding='utf-8').read()
            text = re.sub(r'<declare-styleable.*?</declare-styleable>', '', text, flags=re.S)
            for tag, attrs in re.findall(r'<([a-z-]+)((?:\s+[a-zA-Z:]+="[^"]*")*)\s*/?>', text):
                name = re.search(r'\bname="([^"]+)"', attrs)
                if not name or tag in ('resources', 'public', 'skip', 'eat-comment', 'enum', 'flag'):
                    continue
                kind2 = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                if tag == 'item':
                    t = re.search(r'\btype="([^"]+)"', attrs)
                    if not t:
                        continue
                    kind2 = t.group(1)
                found.setdefault(kind2, name.group(1))
    return found
public = open(os.path.join(base, 'src/main/res/values/public.xml'), encoding='utf-8').read()
used = {t: int(i[4:6], 16) for t, i in re.findall(r'type="(\w+)"[^>]*id="(0x\w+)"', public)}
kinds = {}
for d in res_dirs:
    for kind, name in first_names(d).items():
        kinds.setdefault(kind, name)
free = [i for i in range(2, 0x40) if i not in used.values()]
pins = ['<resources>']
for kind in sorted(k for k in kinds if k not in used):
    pins.append('<public type="%s" name="%s" id="0x7f%02x0000"/>' % (kind, kinds[kind].replace('.', '_'), free.pop(0)))
pins.append('</resources>')
pin_dir = os.path.join(target, 'pin-res/values')
os.makedirs(pin_dir, exist_ok=True)
with open(os.path.join(pin_dir, 'public.xml'), 'w') as f:
    f.write('\n'.join(pins) + '\n')
res_dirs.append(os.path.dirname(pin_dir))

gen = os.path.join(target, 'generated-sources/r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
assets = os.path.join(base, 'src/main/assets')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
       '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
       '--custom-package', OWN[0], '--extra-packages', ':'.join(OWN[1:] + packages)]
for d in res_dirs:
    cmd += ['-S', d]
if os.path.isdir(assets):
    cmd += ['-A', assets]
result = subprocess.run(cmd, capture_output=True, text=True)
if result.returncode != 0:
    sys.stderr.write(result.stdout + result.stderr)
    sys.exit(result.returncode)
