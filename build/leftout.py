#!/usr/bin/env python3
"""Finds which of the tree's own files compile and keeps the pom's list of left-out files.

  python3 build/leftout.py          compile to a fixed point and rewrite the pom's block
  python3 build/leftout.py --errors [FILE]  compile everything once and write the errors, grouped
                                    by file, to FILE or target/leftout/errors.txt (nothing is rewritten)

It needs `mvn generate-sources` first (the unpacked AAR classes and R.java under target/).
Stubs and generated R are always compiled; only src/main/java files are left out.
"""
import os, re, subprocess, sys, tempfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
main = os.path.join(base, 'src/main/java')
work = os.path.join(target, 'leftout', str(os.getpid()))
os.makedirs(work, exist_ok=True)

def classpath():
    out = os.path.join(work, 'classpath.txt')
    subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(base, 'pom.xml'), 'dependency:build-classpath',
                    '-Dmdep.outputFile=' + out, '-DincludeScope=compile', '-DexcludeTypes=aar'],
                   check=True, stdout=subprocess.DEVNULL)
    return os.path.join(target, 'aar-classes') + ':' + open(out).read().strip()

def java_files(root):
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.java'):
                yield os.path.join(d, f)

def compile_once(files, cp):
    out = tempfile.mkdtemp(dir=work)
    args = os.path.join(work, 'sources.txt')
    with open(args, 'w') as f:
        f.write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '--release', '17',
                        '-implicit:none', '-proc:none', '-cp', cp, '-d', out, '@' + args],
                       capture_output=True, text=True)
    subprocess.run(['rm', '-rf', out])
    errors = {}
    for m in re.finditer(r'^(/[^\n]*?\.java):(\d+): error: ([^\n]*)\n((?:(?!/[^\n]*?\.java:\d+: )[^\n]*\n)*)',
                         r.stderr, re.M):
        symbol = re.findall(r'^\s+(symbol|location): +(.*)$', m.group(4), re.M)
        errors.setdefault(m.group(1), []).append(
            m.group(2) + ': ' + m.group(3) + ''.join(f' [{k} {v}]' for k, v in symbol))
    if r.returncode and not errors:
        sys.exit(r.stderr)
    return errors

def why(errs):
    names = []
    for e in errs:
        m = re.search(r'\[symbol (?:class|variable|method) (\w+)', e) or re.search(r'package ([\w.]+) does not exist', e)
        name = m.group(1) if m else e.split(': ', 1)[1][:60]
        if name not in names:
            names.append(name)
    return 'does not compile yet; lacks ' + ', '.join(names[:4]) + (' ...' if len(names) > 4 else '')

def main_():
    cp = classpath()
    always = list(java_files(os.path.join(target, 'generated-sources/r')))
    if os.path.isdir(os.path.join(base, 'stubs')):
        always += [f for f in java_files(os.path.join(base, 'stubs')) if '/stubs/host/' not in f]
    own = sorted(java_files(main))
    if '--errors' in sys.argv:
        errors = compile_once(always + own, cp)
        i = sys.argv.index('--errors')
        dest = sys.argv[i + 1] if len(sys.argv) > i + 1 else os.path.join(target, 'leftout', 'errors.txt')
        with open(dest, 'w') as f:
            for name in sorted(errors):
                f.write(os.path.relpath(name, base) + '\n')
                for e in errors[name]:
                    f.write('    ' + e + '\n')
        print(f'{len(errors)} files with errors of {len(own)}; see {dest}')
        return
    left, reasons = set(), {}
    while True:
        errors = compile_once(always + [f for f in own if f not in left], cp)
        bad = [f for f in errors if f.startswith(main)]
        outside = [f for f in errors if not f.startswith(main)]
        if outside:
            sys.exit('errors outside src/main/java:\n' + '\n'.join(f + ': ' + errors[f][0] for f in outside))
        if not bad:
            break
        for f in bad:
            reasons[f] = why(errors[f])
        left.update(bad)
        print(f'{len(left)} left out', flush=True)
    pom = open(os.path.join(base, 'pom.xml')).read()
    begin = pom.index('<!-- left out: BEGIN')
    begin = pom.index('\n', begin) + 1
    end = pom.index('            <!-- left out: END')
    lines = ''.join(f'            <exclude>{os.path.relpath(f, main)}</exclude>\n' for f in sorted(left))
    open(os.path.join(base, 'pom.xml'), 'w').write(pom[:begin] + lines + pom[end:])
    readme = os.path.join(base, 'README.md')
    text = open(readme).read()
    begin = text.index('\n', text.index('<!-- left out: BEGIN')) + 1
    end = text.index('<!-- left out: END')
    known = {}
    for line in open(os.path.join(base, 'build/leftout-why.txt')):
        if ': ' in line and not line.startswith('#'):
            name, why_ = line.rstrip('\n').split(': ', 1)
            known[name] = why_
    lines = ''.join(f'- {os.path.relpath(f, main)}: {known.get(os.path.relpath(f, main), reasons[f])}\n'
                    for f in sorted(left))
    open(readme, 'w').write(text[:begin] + lines + text[end:])
    print(f'files in: {len(own) - len(left)}, left out: {len(left)}')

try:
    main_()
finally:
    subprocess.run(['rm', '-rf', work])
