/*
 * Unpacks the Android archives gathered under the build directory, then hands their resources to
 * aapt in one command. main walks the AARs in name order: unpackAar merges each one's code into
 * one shared classes tree and puts its resources in a folder of its own. The folders with a res/
 * directory become extra -S inputs. Each AAR that ships a non-empty R.txt adds its manifest
 * package, read by manifestPackage. aapt runs only after every AAR is unpacked, since its
 * arguments come from those folders.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin: Maven puts no AAR on a class path, so this unpacks each
 * AAR copied to BUILD/aars (classes.jar and libs/*.jar into BUILD/classes, res/ beside it) and
 * the test AARs into BUILD/test-aar-classes, then runs Debian's aapt to make R for the app and
 * for every library package, and the resource apk that Robolectric loads.
 * Usage: java tools/AarPrep.java BASEDIR BUILDDIR
 */
public class AarPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), build = Paths.get(args[1]);
        Path classes = build.resolve("classes"), resRoot = build.resolve("aar-res");
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        File[] aars = build.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting fixes the order of the -S directories. It also decides which AAR's file is left
        // when two AARs share a class path, because copy replaces existing files.
        Arrays.sort(aars);
        for (File aar : aars) {
            String name = aar.getName().replace(".aar", "");
            Path out = resRoot.resolve(name);
            unpackAar(aar, classes, out);
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            Path rTxt = out.resolve("R.txt");
            // An AAR with an R.txt must also carry a manifest with a package attribute, or
            // manifestPackage stops the build. The TreeSet drops repeated packages and keeps them
            // sorted.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(out.resolve("AndroidManifest.xml")));
        }
        File[] testAars = build.resolve("test-aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Test AARs are optional here, and their resources are never passed to aapt.
        if (testAars != null) {
            for (File aar : testAars) unpackAar(aar, build.resolve("test-aar-classes"), build.resolve("test-aar-res").resolve(aar.getName()));
        }

        Path gen = build.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // For example, packages a.b and c.d become "a.b:c.d", so aapt also writes an R class for
        // each library package.
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        cmd.add("-J"); cmd.add(gen.toString());
        cmd.add("-F"); cmd.add(build.resolve("resources.ap_").toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A non-zero aapt exit code ends main with an exception.
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    /** Classes and libs/*.jar go into classesDir; res/, R.txt and the manifest into out. */
    static void unpackAar(File aar, Path classesDir, Path out) throws IOException {
        Files.createDirectories(classesDir);
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Skipping META-INF keeps each jar's manifest and signature files out
                            // of the shared classes tree.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            copy(jar, classesDir.resolve(c.getName()));
                        }
                    }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(e)) { copy(in, out.resolve(n)); }
                }
            }
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The whole manifest is read as text, and the first package="..." match wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
