// Build step run by exec-maven-plugin (generate-sources), as `java build/Prepare.java BASEDIR TARGET EXCLUDED`.
// 1. target/src-main: a view of src/main/java, a symlink per file not matched by EXCLUDED (comma-separated globs).
// 2. AARs (target/aar-compile.txt, target/aar-test.txt from dependency:build-classpath): classes.jar and
//    libs/*.jar unpacked into target/classes (test-only AARs into target/test-classes).
// 3. One aapt run: app res first, every AAR's res (patched copies for aapt v1) as overlays -> R.java + resources.ap_.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class Prepare {
    public static void main(String[] a) throws Exception {
        Path base = Path.of(a[0]), target = Path.of(a[1]);
        Files.createDirectories(target.resolve("tmp"));
        linkSources(base.resolve("src/main/java"), target.resolve("src-main"), a.length > 2 ? a[2] : "");

        List<String> main = paths(target.resolve("aar-compile.txt")), all = paths(target.resolve("aar-test.txt"));
        Path resCopies = target.resolve("aar-res");
        delete(resCopies);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base + "/src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target + "/generated-sources/r", "-F", target + "/resources.ap_", "--custom-package", "app",
                "-S", base + "/src/main/res"));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base + "/src/main/assets"));
        Set<String> packages = new TreeSet<>();
        for (String aar : all) {
            Path out = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            Path res = resCopies.resolve(Path.of(aar).getFileName().toString().replace(".aar", ""));
            try (ZipFile zip = new ZipFile(aar)) {
                String rTxt = "", manifest = "";
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) unjar(zip.getInputStream(e), out);
                    else if (n.equals("R.txt")) rTxt = new String(zip.getInputStream(e).readAllBytes()).trim();
                    else if (n.equals("AndroidManifest.xml")) manifest = new String(zip.getInputStream(e).readAllBytes());
                    else if (n.startsWith("res/")) copyRes(zip.getInputStream(e), res.resolve(n.substring(4)));
                }
                if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
                if (!rTxt.isEmpty()) packages.add(manifest.replaceAll("(?s).*?package=\"([^\"]+)\".*", "$1"));
            }
        }
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Files.createDirectories(target.resolve("generated-sources/r"));
        Files.writeString(target.resolve("r-packages.txt"), String.join("\n", packages) + "\n");
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }

    static void linkSources(Path src, Path view, String excluded) throws IOException {
        List<PathMatcher> skip = new ArrayList<>();
        for (String g : excluded.split(",")) if (!g.isBlank()) skip.add(FileSystems.getDefault().getPathMatcher("glob:" + g.trim()));
        delete(view);
        try (var files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f), slashed = Path.of("/").resolve(rel);
                if (skip.stream().anyMatch(m -> m.matches(rel) || m.matches(slashed))) continue;
                Files.createDirectories(view.resolve(rel).getParent());
                Files.createSymbolicLink(view.resolve(rel), f.toAbsolutePath());
            }
        }
    }

    // The library XML fixes aapt v1 (with the API-29 framework) needs.
    static void copyRes(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        if (!to.toString().endsWith(".xml")) { Files.copy(in, to); return; }
        StringBuilder sb = new StringBuilder();
        for (String line : new String(in.readAllBytes()).split("\n", -1)) {
            if (line.contains("@android:color/system_") || line.contains("android:clipToOutline")) continue;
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
            if (e.isDirectory() || !to.startsWith(out) || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Files.createDirectories(to.getParent());
            Files.copy(jar, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<String> paths(Path file) throws IOException {
        String s = Files.readString(file).trim();
        return s.isEmpty() ? List.of() : List.of(s.split(File.pathSeparator));
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (var files = Files.walk(p)) {
            for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
