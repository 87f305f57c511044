/*
 * Turns the AAR dependency lists into unpacked classes plus one aapt run. main merges both lists
 * and unpacks each AAR under aar/<name>. It explodes that AAR's classes.jar and libs jars into the
 * class folder chosen by list membership. Meanwhile it grows one aapt argument list and one
 * package set, and aapt runs only after every AAR has been seen.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin): unpacks every AAR that dependency:build-classpath
 * listed, copies its classes into target/classes (test-only AARs into target/test-classes),
 * then runs aapt over the app's, the AARs' and the stubs' resources to make the R classes.
 * Arguments: the build directory and the framework-res.apk to link against.
 */
public class AarBuild {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        // A missing list file yields an empty set, and entries are split on the platform path
        // separator.
        Set<String> runtime = readList(target.resolve("aar-runtime.txt"));
        Set<String> all = readList(target.resolve("aar-test.txt"));
        // An AAR named in both lists stays once in the set, and because runtime.contains picks the
        // folder below, it goes to classes.
        all.addAll(runtime);
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-S", "src/main/res", "-S", "stubs/res"));
        // This package is always passed to --extra-packages; the set keeps insertion order and
        // drops a repeat.
        Set<String> packages = new LinkedHashSet<>(List.of("com.luck.picture.lib"));
        for (String aar : all) {
            String name = Path.of(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            unzip(Files.newInputStream(Path.of(aar)), dir);
            Path classes = target.resolve(runtime.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (var s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
            Path res = dir.resolve("res");
            Path rtxt = dir.resolve("R.txt");
            if (Files.isDirectory(res)) {
                aapt.add("-S");
                aapt.add(res.toString());
            }
            // A non-empty R.txt marks an AAR with its own resources, so its manifest package gets
            // an R class too; readString throws if such an AAR lacks AndroidManifest.xml.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Files.createDirectories(target.resolve("generated-sources/r"));
        aapt.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A non-zero aapt exit becomes an exception out of main.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    private static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (Files.exists(file)) {
            for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!s.isBlank()) out.add(s);
            }
        }
        return out;
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directory entries need no copy since createDirectories makes each parent;
                // META-INF entries are skipped so jar manifests and signatures never reach the
                // class output.
                if (e.isDirectory() || e.getName().startsWith("META-INF")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, and REPLACE_EXISTING lets reruns and
                // later jars overwrite earlier files.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
