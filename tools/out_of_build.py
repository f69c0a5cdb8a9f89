#!/usr/bin/env python3
"""Rewrites the out-of-build list in app/pom.xml and README.md from the compiler.

Starts from an empty list, compiles (mvn -o -pl app compile), adds every source file that has an
error, and repeats until the build compiles. Then each file left out gets the names the compiler
could not resolve in it (from one compile of everything) in README.md's "Not built yet" section.
Run from the repository root after `mvn -B -pl android-deps install`.
"""
import collections, re, subprocess, sys

POM = 'app/pom.xml'
BEGIN, END = '<!-- OUT-OF-BUILD LIST BEGIN -->', '<!-- OUT-OF-BUILD LIST END -->'
ERR_FILE = re.compile(r'staged-src/([^:\s\[]+\.(?:kt|java))')


def write_list(files):
    s = open(POM).read()
    head, rest = s.split(BEGIN)
    _, tail = rest.split(END)
    body = ''.join('\n                    <exclude>%s</exclude>' % f for f in sorted(set(files)))
    open(POM, 'w').write(head + BEGIN + body + '\n                    ' + END + tail)


def compile_app():
    r = subprocess.run('rm -rf app/target/staged-src app/target/classes app/target/generated-sources/annotations'
                       ' && mvn -o -B -q -pl app compile 2>&1', shell=True, capture_output=True, text=True)
    return r.returncode, r.stdout


def main():
    write_list([])
    rc, first = compile_app()
    out, excluded = first, set()
    while rc != 0:
        bad = set(ERR_FILE.findall(out)) - excluded
        if not bad:
            sys.exit('build fails outside the sources:\n' + out[-4000:])
        excluded |= bad
        write_list(excluded)
        print('left out', len(excluded), flush=True)
        rc, out = compile_app()
    why = collections.defaultdict(list)
    for f, name in re.findall(r"staged-src/([^:\s]+\.kt):\d+:\d+ Unresolved reference '([^']+)'", first):
        if name not in why[f]:
            why[f].append(name)
    lines = []
    for f in sorted(excluded):
        w = why.get(f)
        reason = 'missing ' + ', '.join(w[:4]) + (' …' if len(w) > 4 else '') if w \
            else 'uses classes that are out of the build, or has errors of its own'
        lines.append('- `%s`: %s' % (f, reason))
    readme = open('README.md').read()
    head, rest = readme.split('<!-- NOT BUILT BEGIN -->')
    _, tail = rest.split('<!-- NOT BUILT END -->')
    open('README.md', 'w').write(head + '<!-- NOT BUILT BEGIN -->\n' + '\n'.join(lines) + '\n<!-- NOT BUILT END -->' + tail)
    print(len(excluded), 'files out of the build')


if __name__ == '__main__':
    main()
