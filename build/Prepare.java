// Build step run by exec-maven-plugin (generate-sources), as `java build/Prepare.java BASEDIR TARGET EXCLUDED`.
// 1. target/src-main: a view of src/main/java, a symlink per file not matched by EXCLUDED (comma-separated globs).
// 2. AARs (target/aar-compile.txt, target/aar-test.txt from dependency:build-classpath): classes.jar and
//    libs/*.jar unpacked into target/classes (test-only AARs into target/test-classes).
// 3. aapt2: each res folder compiled (the app's, every AAR's as a patched copy), then one link with the AARs as
//    overlays and the app's res last, so it wins -> R.java + resources.ap_. Ids the code uses as numbers are pinned:
//    res/values/public.xml, and attr colorSurface below (aapt v1 could not pin an attr, aapt2 --stable-ids can).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prepare {
    public static void main(String[] a) throws Exception {
        // The third argument is optional; without it no source file is excluded.
        Path base = Path.of(a[0]), target = Path.of(a[1]);
        Files.createDirectories(target.resolve("tmp"));
        // The view is rebuilt before the AAR steps, which do not use it.
        linkSources(base.resolve("src/main/java"), target.resolve("src-main"), a.length > 2 ? a[2] : "");

        // The test classpath also holds the compile-scope AARs, so the loop below goes through
        // every AAR once, and main only decides where its classes go.
        List<String> main = paths(target.resolve("aar-compile.txt")), all = paths(target.resolve("aar-test.txt"));
        Path resCopies = target.resolve("aar-res");
        // Both folders are wiped each run, so the copy in copyRes never finds an existing file and
        // no AAR's stale resources stay behind.
        delete(resCopies);
        Path compiled = target.resolve("aapt2");
        delete(compiled);
        Files.createDirectories(compiled);
        // aapt2 reads this file through --stable-ids below; each line gives a resource name and
        // the id it must keep.
        Path ids = target.resolve("stable-ids.txt");
        Files.writeString(ids, "app.live:attr/colorSurface = 0x7f030111\n"); // colorSurface's id in the original build
        // --auto-add-overlay lets an overlay add resources that the first input does not declare.
        // R.java is written under the package "app" in generated-sources/r.
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-o", target + "/resources.ap_", "--auto-add-overlay",
                "--manifest", base + "/src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "--java", target + "/generated-sources/r", "--custom-package", "app", "--stable-ids", ids.toString()));
        // Assets are passed only when the folder exists.
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base + "/src/main/assets"));
        // A TreeSet removes duplicates and sorts, so --extra-packages and r-packages.txt come out
        // in the same order every run.
        Set<String> packages = new TreeSet<>();
        List<String> overlays = new ArrayList<>();
        for (String aar : all) {
            // An AAR on the compile classpath unpacks into classes; one only on the test classpath
            // unpacks into test-classes.
            Path out = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            String name = Path.of(aar).getFileName().toString().replace(".aar", "");
            Path res = resCopies.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                String rTxt = "", manifest = "";
                Map<String, String> macros = new HashMap<>();
                Set<String> dynamic = new HashSet<>();
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // The first pass only gathers the macro definitions from the whole AAR, so a
                    // use is expanded even when its file comes before the definition in the zip.
                    if (!n.startsWith("res/") || !n.endsWith(".xml")) continue;
                    String xml = new String(zip.getInputStream(e).readAllBytes());
                    Matcher m = MACRO.matcher(xml);
                    while (m.find()) macros.put(m.group(1), m.group(2));
                    // For example, res/values-v31/values.xml that uses
                    // @android:color/system_accent1_100 marks the folder res/values-v31, and the
                    // second pass skips every file in it. A folder such as res/values-v30 never
                    // matches.
                    if (n.matches("res/[^/]*-v3[1-9][^/]*/.*") && xml.contains("@android:color/system_")) dynamic.add(n.substring(0, n.lastIndexOf('/')));
                }
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Only classes.jar and jars directly under libs/ are unpacked.
                    if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) unjar(zip.getInputStream(e), out);
                    else if (n.equals("R.txt")) rTxt = new String(zip.getInputStream(e).readAllBytes()).trim();
                    else if (n.equals("AndroidManifest.xml")) manifest = new String(zip.getInputStream(e).readAllBytes());
                    else if (n.startsWith("res/") && !dynamic.contains(n.substring(0, n.lastIndexOf('/')))) copyRes(zip.getInputStream(e), res.resolve(n.substring(4)), macros);
                }
                // An AAR counts as an overlay only if at least one of its res files was copied.
                if (Files.isDirectory(res)) overlays.add(compile(res, compiled.resolve(name + ".zip")));
                // Only an AAR with a non-empty R.txt adds the package named in its manifest, so
                // aapt2 also writes an R class for that package.
                if (!rTxt.isEmpty()) packages.add(manifest.replaceAll("(?s).*?package=\"([^\"]+)\".*", "$1"));
            }
        }
        // The first compiled AAR becomes link's base input and the rest follow as -R overlays;
        // this step needs at least one AAR with resources.
        cmd.add(overlays.remove(0));
        for (String o : overlays) cmd.addAll(List.of("-R", o));
        // The app's resources are the last overlay, so they override any library resource of the
        // same name.
        cmd.addAll(List.of("-R", compile(base.resolve("src/main/res"), compiled.resolve("app.zip"))));
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // The same packages, one per line, for later steps of the build.
        Files.writeString(target.resolve("r-packages.txt"), String.join("\n", packages) + "\n");
        run(cmd);
    }

    /**
     * group(1) is the name and group(2) the text value. A value containing a tag does not match.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    static String compile(Path res, Path to) throws Exception {
        run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", to.toString()));
        return to.toString();
    }

    /**
     * inheritIO sends aapt2's output to the build log; a non-zero exit stops the build with the
     * full command line.
     */
    static void run(List<String> cmd) throws Exception {
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException(cmd.get(0) + " failed (" + rc + "): " + String.join(" ", cmd));
    }

    static void linkSources(Path src, Path view, String excluded) throws IOException {
        List<PathMatcher> skip = new ArrayList<>();
        // Blank entries are skipped, so an empty argument or a trailing comma adds no matcher.
        for (String g : excluded.split(",")) if (!g.isBlank()) skip.add(FileSystems.getDefault().getPathMatcher("glob:" + g.trim()));
        // The view is deleted first, so a file that is removed or newly excluded loses its link.
        delete(view);
        try (var files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f), slashed = Path.of("/").resolve(rel);
                if (skip.stream().anyMatch(m -> m.matches(rel) || m.matches(slashed))) continue;
                Files.createDirectories(view.resolve(rel).getParent());
                // Each link points to the file's absolute path, so it resolves from inside target.
                Files.createSymbolicLink(view.resolve(rel), f.toAbsolutePath());
            }
        }
    }

    // The library XML fixes aapt2 (2.19, with the API-29 framework) needs. Besides these, a library's API-31+ folders
    // that take their colours from the system's dynamic palette are left out above (its base colours then apply), and
    // <macro> values (unknown to this aapt2) are written in where they are used.
    static void copyRes(InputStream in, Path to, Map<String, String> macros) throws IOException {
        Files.createDirectories(to.getParent());
        // Non-XML files such as images are copied byte for byte.
        if (!to.toString().endsWith(".xml")) { Files.copy(in, to); return; }
        StringBuilder sb = new StringBuilder();
        // Filtering works line by line, so only the matching line is dropped.
        for (String line : new String(in.readAllBytes()).split("\n", -1)) {
            if (line.contains("@android:color/system_") || line.contains("android:clipToOutline") || line.contains("<macro ")) continue;
            // After each replacement the matcher restarts on the new line, so a macro whose value
            // uses another macro is expanded as well.
            for (Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(line); m.find(); m = m.pattern().matcher(line))
                line = line.replace(m.group(), macros.get(m.group(1)));
            // For example, <id name="foo" /> becomes <item type="id" name="foo"/>.
            line = line.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>")
                    .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    .replaceAll("\\s*android:radius=\"@android:dimen/[^\"]*\"", "");
            sb.append(line).append('\n');
        }
        Files.writeString(to, sb);
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            Path to = out.resolve(e.getName()).normalize();
            // Names that resolve outside out are skipped, as are jar manifests, which every jar
            // carries at the same path.
            if (e.isDirectory() || !to.startsWith(out) || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Files.createDirectories(to.getParent());
            // Several jars can hold the same path; the jar unpacked later overwrites the earlier
            // copy.
            Files.copy(jar, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<String> paths(Path file) throws IOException {
        String s = Files.readString(file).trim();
        // The dependency plugin separates entries with the platform's path separator; an empty
        // file gives an empty list.
        return s.isEmpty() ? List.of() : List.of(s.split(File.pathSeparator));
    }

    static void delete(Path p) throws IOException {
        // NOFOLLOW_LINKS makes a dangling symlink still count as existing.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (var files = Files.walk(p)) {
            // Reverse order deletes children before their folders. Files.walk does not follow
            // links, so it deletes the symlinks in src-main, not the files they point to.
            for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
