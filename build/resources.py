#!/usr/bin/env python3
"""Build step run by Maven (exec plugin, generate-sources), from the project's root:
  python3 build/resources.py <maven local repository>
1. Unpacks the classes.jar of the support library's AARs into target/classes (Maven puts no AAR on a
   class path) and that of androidx.test:monitor into target/monitor/classes.jar (surefire adds it).
2. Pins the ids that R.java (and the library's com/obtelor/R.java) give: target/generated-res/values
   gets a public.xml entry for each of their resources that src/main/res defines, and declares their ids.
3. Runs aapt: target/resources.ap_ for Robolectric and the R that compiles, in target/generated-sources/r.
"""
import os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

REPO = sys.argv[1]
TARGET = 'target'
RES = 'src/main/res'
GEN = os.path.join(TARGET, 'generated-res')
R_FILES = ['src/main/ids/com/obtelor/yaoji/R.java', 'src/main/java/com/obtelor/R.java']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
POM_NS = '{http://maven.apache.org/POM/4.0.0}'


def artifact(group, name, version, ext):
    return os.path.join(REPO, group.replace('.', '/'), name, version, '%s-%s.%s' % (name, version, ext))


def aars(group, name, version, seen):
    """The AAR and the AAR dependencies of one artifact, read from the POMs in the local repository."""
    key = (group, name)
    if key in seen:
        return
    seen.add(key)
    pom = artifact(group, name, version, 'pom')
    if os.path.exists(artifact(group, name, version, 'aar')):
        yield artifact(group, name, version, 'aar')
    for dep in ET.parse(pom).getroot().iter(POM_NS + 'dependency'):
        get = lambda tag: (dep.findtext(POM_NS + tag) or '').strip()
        if get('type') == 'aar' and get('scope') in ('', 'compile', 'runtime'):
            for found in aars(get('groupId'), get('artifactId'), get('version'), seen):
                yield found


def unpack():
    stamp = os.path.join(TARGET, 'classes', '.support-unpacked')
    if not os.path.exists(stamp):
        out = os.path.join(TARGET, 'classes')
        for aar in aars('com.android.support', 'support-fragment', '28.0.0', set()):
            with zipfile.ZipFile(aar) as z:
                if 'classes.jar' not in z.namelist():
                    continue
                jar = zipfile.ZipFile(z.open('classes.jar'))
                for entry in jar.namelist():
                    if entry.endswith('.class'):
                        jar.extract(entry, out)
        open(stamp, 'w').close()
    monitor = os.path.join(TARGET, 'monitor', 'classes.jar')
    if not os.path.exists(monitor):
        os.makedirs(os.path.dirname(monitor), exist_ok=True)
        with zipfile.ZipFile(artifact('androidx.test', 'monitor', '1.8.0', 'aar')) as z:
            with open(monitor, 'wb') as f:
                f.write(z.read('classes.jar'))


def pinned():
    """type -> {name: id} from the R classes of the first commit."""
    ids = {}
    for path in R_FILES:
        kind = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if m and kind and kind != 'styleable':
                ids.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)
    return ids


def defined():
    """type -> names that src/main/res defines."""
    names = {}
    add = lambda kind, name: names.setdefault(kind, set()).add(name)
    for folder in os.listdir(RES):
        kind = folder.split('-')[0]
        for file in os.listdir(os.path.join(RES, folder)):
            path = os.path.join(RES, folder, file)
            if kind != 'values':
                add(kind, file.split('.')[0])
            if not file.endswith('.xml'):
                continue
            if kind == 'values':
                for el in ET.parse(path).getroot().iter():
                    name = el.get('name')
                    tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None,
                           'item': el.get('type'), 'public': None}.get(el.tag, el.tag)
                    if name and tag and ':' not in name:
                        add(tag, name)
            for m in re.finditer(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                add('id', m.group(1))
    return names


def public_xml():
    os.makedirs(os.path.join(GEN, 'values'), exist_ok=True)
    ids, names = pinned(), defined()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for name in sorted(ids.get('id', {})):
        lines.append('    <item type="id" name="%s"/>' % name)
    for kind in sorted(ids):
        for name, value in sorted(ids[kind].items(), key=lambda e: e[1]):
            if kind == 'id' or name in names.get(kind, ()):
                lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    lines.append('</resources>')
    with open(os.path.join(GEN, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def aapt():
    out = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(out, exist_ok=True)
    subprocess.check_call(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-0', '',
                           '-M', 'src/main/AndroidManifest.xml', '-S', GEN, '-S', RES,
                           '-I', FRAMEWORK, '-F', os.path.join(TARGET, 'resources.ap_'), '-J', out])


if __name__ == '__main__':
    unpack()
    public_xml()
    aapt()
