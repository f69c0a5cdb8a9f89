/*
 * A command-line build step that dispatches on its first argument to one of two commands, and the
 * two hand work to each other through the file system. unpack-aars leaves, for each AAR, a folder
 * holding res and a package file. link later lists those folders, compiles each one with aapt2 and
 * adds its package to the R packages to generate. link also reads every checked-in R.java through
 * parseR, turns it into a stable-ids file, and runs aapt2 once. It then checks aapt2's R files
 * against the same parsed maps and deletes the generated copies.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The project's build helper, run by Maven as {@code java tools/BuildTool.java <command> ...}.
 *
 * unpack-aars AAR_DIR CLASSES_OUT RES_OUT
 *     Every AAR's classes.jar and libs/*.jar go into CLASSES_OUT; its res/ into RES_OUT/NAME/res
 *     and its package name into RES_OUT/NAME/package. What framework-res.apk (API 29) and its
 *     aapt2 cannot take is left out or rewritten: folders for API 30 and up, items of newer
 *     attributes, and macros (written out where they are used).
 *
 * link AAPT2 FRAMEWORK_APK MANIFEST APP_RES RES_OUT CHECKED_IN_SRC WORK GEN_OUT APK_OUT MIN_SDK [EXTRA_PACKAGE ...]
 *     Compiles the app's and the AARs' resources with aapt2 and links them. Each resource that
 *     stands in a checked-in R.java keeps its id there (stable ids); the build fails when aapt2's R
 *     differs from a checked-in one. aapt2's copies of the checked-in R classes are removed, so
 *     the checked-in ones are compiled.
 */
public class BuildTool {
    /** Attributes newer than framework-res.apk's API 29 that AAR values use. */
    private static final Pattern NEWER_ATTR_ITEM =
            Pattern.compile("\\s*(<item name=\"android:lStar\"[^>]*>[^<]*</item>|<attr name=\"android:lStar\"\\s*/>)");

    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "unpack-aars" -> unpackAars(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            case "link" -> link(args);
            default -> throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    static void unpackAars(Path aarDir, Path classesOut, Path resOut) throws IOException {
        Files.createDirectories(classesOut);
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting fixes the order in which the AARs are handled, and copyJar never overwrites
            // a file. So when two AARs hold the same class path, the AAR whose file name sorts
            // first supplies it.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is cut, so "core-1.2.aar" puts its resources under
            // RES_OUT/core-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path resDir = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            copyJar(in, classesOut);
                        }
                    } else if (n.startsWith("res/") && !newerThanFramework(n)) {
                        // The entry keeps its "res/" prefix, so resolving it against resDir writes
                        // it to RES_OUT/NAME/res/....
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.startsWith("res/values") && n.endsWith(".xml")) {
                            String xml = new String(data, StandardCharsets.UTF_8);
                            // Each match also takes the whitespace before it, so no blank indented
                            // line is left where an lStar item or attr declaration stood.
                            data = NEWER_ATTR_ITEM.matcher(xml).replaceAll("").getBytes(StandardCharsets.UTF_8);
                        }
                        write(resDir.resolve(n), data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                        // The package file is written only when the manifest has a package
                        // attribute. link reads this file to add the package to aapt2's extra R
                        // packages.
                        if (m.find()) write(resDir.resolve("package"), m.group(1).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            // This runs once per AAR, after all of that AAR's res entries are on disk. A macro is
            // therefore expanded only with declarations from the same AAR.
            expandMacros(resDir.resolve("res"));
        }
    }

    /** Resource folders for API 30 and up name framework resources that framework-res.apk (API 29) lacks. */
    private static boolean newerThanFramework(String entry) {
        // "res/values-night-v31/values.xml" matches with 31 and is skipped.
        // "res/drawable-v21/a.xml" yields 21 and is kept. A folder with no -vNN qualifier never
        // matches, so it is kept.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(?:-[^/]*)?/").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /** aapt2 of API 29 knows no {@code <macro>}: write each macro's value where it is used. */
    private static void expandMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        // The pattern includes the leading whitespace so that removing a declaration also removes
        // its indentation.
        Pattern decl = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Map<String, String> macros = new HashMap<>();
        for (Path x : xmls) {
            // Declarations are gathered from every XML file before any file is rewritten, because
            // a macro may be used in a file other than the one that declares it. When a name is
            // declared twice, the declaration read later is the one kept.
            Matcher m = decl.matcher(Files.readString(x));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/(\\w+)");
        for (Path x : xmls) {
            // Declarations are stripped from every file, including files that use no macro, so the
            // rewritten XML holds no <macro> element.
            String xml = decl.matcher(Files.readString(x)).replaceAll("");
            // A macro's value may itself be "@macro/..." text, so up to five passes are made. For
            // example, with A = "@macro/B" and B = "8dp", pass one turns "@macro/A" into
            // "@macro/B" and pass two turns it into "8dp". The loop stops early once no "@macro/"
            // text is left.
            for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
                xml = use.matcher(xml).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            }
            Files.writeString(x, xml);
        }
    }

    private static void copyJar(InputStream jar, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar manifests and signature files are not carried into the merged class folder. Only
            // class and resource entries are copied.
            if (e.isDirectory() || n.equalsIgnoreCase("META-INF/MANIFEST.MF")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path target = out.resolve(n);
            byte[] data = zin.readAllBytes();
            // A path that already exists keeps its first copy, whether it came from an earlier jar
            // or an earlier AAR.
            if (!Files.exists(target)) write(target, data);
        }
    }

    private static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }

    static void link(String[] a) throws Exception {
        String aapt2 = a[1];
        Path framework = Path.of(a[2]), manifest = Path.of(a[3]), appRes = Path.of(a[4]);
        Path aarRes = Path.of(a[5]), checkedInSrc = Path.of(a[6]), work = Path.of(a[7]);
        Path genOut = Path.of(a[8]), apkOut = Path.of(a[9]);
        String minSdk = a[10];
        // after the min SDK: extra R packages, "res=<dir>" library res folders, "assets=<dir>" asset folders
        List<String> extraPackages = new ArrayList<>(), libRes = new ArrayList<>(), assets = new ArrayList<>();
        // Arguments from index 11 on are sorted by prefix. "res=lib/res" adds "lib/res" to libRes,
        // "assets=web" adds "web" to assets, and any other argument is taken as an R package name.
        for (String x : Arrays.asList(a).subList(11, a.length)) {
            if (x.startsWith("res=")) libRes.add(x.substring(4));
            else if (x.startsWith("assets=")) assets.add(x.substring(7));
            else extraPackages.add(x);
        }
        Files.createDirectories(work);

        // aapt2 treats -R inputs as overlays, with later ones overriding earlier ones.
        // --auto-add-overlay lets them add new resources as well. The order of the -R arguments
        // below is therefore "res=" libraries, then AARs, then the app, so the app's resources
        // override the others.
        List<String> cmd = new ArrayList<>(List.of(aapt2, "link", "-I", framework.toString(),
                "--manifest", manifest.toString(), "--min-sdk-version", minSdk, "--auto-add-overlay"));
        for (String dir : assets) {
            if (!Files.isDirectory(Path.of(dir))) continue;
            cmd.add("-A");
            cmd.add(dir);
        }
        // The map goes from the R.java spelling to the resource spelling. A style "Theme.Foo"
        // appears in R as Theme_Foo, so "style/Theme_Foo" maps to "style/Theme.Foo".
        Map<String, String> dottedStyles = new HashMap<>();
        for (int i = 0; i < libRes.size(); i++) {
            if (!Files.isDirectory(Path.of(libRes.get(i)))) continue;
            try (Stream<Path> xs = Files.walk(Path.of(libRes.get(i)))) {
                for (Path x : xs.filter(p -> p.toString().endsWith(".xml")).toList()) {
                    // The pattern captures only style names that contain a dot. Styles without a
                    // dot need no mapping, because their R field name equals the resource name.
                    Matcher m = Pattern.compile("<style name=\"([^\"]+\\.[^\"]+)\"").matcher(Files.readString(x));
                    while (m.find()) dottedStyles.put("style/" + m.group(1).replace('.', '_'), "style/" + m.group(1));
                }
            }
            cmd.add("-R");
            // The loop index keeps the output names unique (lib0.zip, lib1.zip, ...). A folder
            // that is skipped still uses up its index.
            cmd.add(compile(aapt2, Path.of(libRes.get(i)), work.resolve("lib" + i + ".zip")).toString());
        }
        List<Path> libs;
        try (Stream<Path> s = Files.list(aarRes)) {
            libs = s.filter(Files::isDirectory).sorted().toList();
        }
        for (Path lib : libs) {
            Path pkg = lib.resolve("package");
            // The package is added even when the AAR has no res folder.
            if (Files.exists(pkg)) extraPackages.add(Files.readString(pkg).trim());
            if (!Files.isDirectory(lib.resolve("res"))) continue;
            cmd.add("-R");
            cmd.add(compile(aapt2, lib.resolve("res"), work.resolve(lib.getFileName() + ".zip")).toString());
        }
        if (Files.isDirectory(appRes)) {
            cmd.add("-R");
            cmd.add(compile(aapt2, appRes, work.resolve("app.zip")).toString());
        }

        // the checked-in R classes: package -> "type/name" -> value
        Map<String, Map<String, String>> checkedIn = new TreeMap<>();
        Map<Path, String> checkedInFiles = new HashMap<>();
        try (Stream<Path> s = Files.walk(checkedInSrc)) {
            for (Path p : s.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                String src = Files.readString(p);
                String pkg = packageOf(src);
                checkedIn.put(pkg, parseR(src));
                // The relative path, such as com/example/R.java, is where aapt2 writes its own R
                // for that package under genOut. The comparison below finds the generated file
                // through it.
                checkedInFiles.put(checkedInSrc.relativize(p), pkg);
            }
        }
        String appPackage = manifestPackage(manifest);
        StringBuilder stable = new StringBuilder();
        Set<String> pinned = new HashSet<>();
        for (Map<String, String> r : checkedIn.values()) {
            for (Map.Entry<String, String> e : r.entrySet()) {
                // Styleable entries are attribute arrays and indexes rather than resource ids, so
                // they get no stable id. pinned.add is false when an earlier package has already
                // pinned the same type/name, and that later entry is skipped.
                if (e.getKey().startsWith("styleable/") || !pinned.add(e.getKey())) continue;
                // a "res=" library's style keeps its dots (Capacitor's AppTheme.NoActionBar): pin that spelling
                String name = dottedStyles.getOrDefault(e.getKey(), e.getKey());
                // Each line has the form "<app package>:type/name = 0xHEX". For example, the value
                // "2130771968" becomes "= 0x7f010000". The dotted style spelling is used where one
                // was found.
                stable.append(appPackage).append(':').append(name).append(" = 0x")
                        .append(Integer.toHexString(Integer.parseInt(e.getValue()))).append('\n');
            }
        }
        Path stableIds = work.resolve("stable-ids.txt");
        Files.writeString(stableIds, stable);
        extraPackages.addAll(checkedIn.keySet());
        // aapt2 already generates the app package's R, so only the other packages are passed as
        // extra packages.
        extraPackages.remove(appPackage);

        // Clearing genOut keeps stale R files from an earlier run from being compared or compiled.
        deleteTree(genOut);
        Files.createDirectories(genOut);
        cmd.addAll(List.of("--stable-ids", stableIds.toString(),
                "--extra-packages", String.join(":", new LinkedHashSet<>(extraPackages)),
                "--java", genOut.toString(), "-o", apkOut.toString()));
        run(cmd);

        List<String> diffs = new ArrayList<>();
        for (Map.Entry<Path, String> f : checkedInFiles.entrySet()) {
            Path generated = genOut.resolve(f.getKey());
            // When aapt2 wrote no R for a checked-in package, there is nothing to compare, and the
            // checked-in file stays as it is.
            if (!Files.exists(generated)) continue;
            Map<String, String> linked = parseR(Files.readString(generated));
            for (Map.Entry<String, String> e : checkedIn.get(f.getValue()).entrySet()) {
                String v = linked.get(e.getKey());
                // A name that aapt2 did not link is not reported; only a value that differs is.
                // Both values are already decoded to decimal, so hex and decimal spellings of the
                // same id compare equal.
                if (v != null && !v.equals(e.getValue())) {
                    diffs.add(f.getValue() + ".R." + e.getKey().replace('/', '.') + ": checked in "
                            + e.getValue() + ", linked " + v);
                }
            }
            // The generated copy is deleted after the comparison, so only the checked-in R for
            // this package gets compiled.
            Files.delete(generated);
        }
        // All differences are collected first, so one failed run lists every one. A line looks
        // like "p.R.string.name: checked in 2130771968, linked 2130771969".
        if (!diffs.isEmpty()) {
            throw new IllegalStateException("linked resource ids differ from the checked-in R files:\n"
                    + String.join("\n", diffs));
        }
    }

    private static Path compile(String aapt2, Path resDir, Path out) throws Exception {
        // Compiles a whole res folder into one zip of flat files, which link takes through -R.
        run(List.of(aapt2, "compile", "--dir", resDir.toString(), "-o", out.toString()));
        return out;
    }

    private static String packageOf(String src) {
        // This is the first package declaration in the source.
        Matcher m = Pattern.compile("package\\s+([\\w.]+)\\s*;").matcher(src);
        if (!m.find()) throw new IllegalStateException("no package");
        return m.group(1);
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // This takes the first package="..." attribute found anywhere in the manifest text.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("manifest has no package");
        return m.group(1);
    }

    /** Reads an R.java (checked in or from aapt2): "type/name" -> value (arrays as "{a,b}"). */
    static Map<String, String> parseR(String src) {
        Map<String, String> out = new TreeMap<>();
        // Each class header other than R starts a section. Fields between that header and the next
        // header are filed under the section's class name as the type. For example, "class string
        // { static final int app_name=0x7f010000; }" yields "string/app_name" -> "2130771968".
        Matcher cls = Pattern.compile("class\\s+(\\w+)\\s*\\{").matcher(src);
        List<int[]> starts = new ArrayList<>();
        List<String> types = new ArrayList<>();
        while (cls.find()) {
            if (cls.group(1).equals("R")) continue;
            starts.add(new int[]{cls.end()});
            types.add(cls.group(1));
        }
        Pattern field = Pattern.compile(
                "static\\s+(?:final\\s+)?int(\\[\\])?\\s+(\\w+)\\s*(?:=\\s*(?:new\\s+int\\[\\]\\s*)?([^;]*))?;");
        for (int i = 0; i < starts.size(); i++) {
            int from = starts.get(i)[0];
            int to = i + 1 < starts.size() ? starts.get(i + 1)[0] : src.length();
            Matcher m = field.matcher(src.substring(from, to));
            while (m.find()) {
                String value = m.group(3) == null ? "0" : m.group(3).trim();
                if (m.group(1) != null) {
                    // Braces and whitespace are removed and each element is decoded. So "{
                    // 0x7f010000, 0x7f010001 }" becomes "{2130771968,2130771969}", and an empty
                    // array becomes "{}".
                    value = "{" + Arrays.stream(value.replaceAll("[{}\\s]", "").split(","))
                            .filter(x -> !x.isEmpty()).map(BuildTool::decode).collect(Collectors.joining(",")) + "}";
                } else {
                    value = decode(value);
                }
                out.put(types.get(i) + "/" + m.group(2), value);
            }
        }
        return out;
    }

    private static String decode(String v) {
        // Hex and decimal are normalised to one decimal form so that checked-in and aapt2 values
        // compare as strings. Hex is parsed as unsigned, so "0xffffffff" gives "-1".
        return String.valueOf(v.startsWith("0x") ? Integer.parseUnsignedInt(v.substring(2), 16) : Integer.parseInt(v));
    }

    private static void run(List<String> cmd) throws Exception {
        // aapt2's output goes straight to the build's console. Any non-zero exit stops the build
        // with the full command in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
    }

    private static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parent folders, so each folder is already
            // empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }
}
