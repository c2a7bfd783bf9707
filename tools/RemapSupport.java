// Rewrites the android.support references of a jar's classes (uCrop 2.2.0) to AndroidX
// and writes the classes into a folder; run by prepare.sh as a single-file program with ASM.
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Reads every entry of the jar named by the first argument and skips any entry that is not a
 * .class file. Each class is passed through ASM's ClassRemapper, which renames every type
 * reference with the prefix table. The result is written into the folder named by the second
 * argument.
 */
public class RemapSupport {
    /**
     * Entries are tried in order and the first prefix that matches wins, so the specific widget
     * entries must stay above the general v7/widget/ entry. For example,
     * android/support/v7/widget/RecyclerView$Adapter becomes
     * androidx/recyclerview/widget/RecyclerView$Adapter, while android/support/v7/widget/Toolbar
     * becomes androidx/appcompat/widget/Toolbar.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v7/app/", "androidx/appcompat/app/"},
        {"android/support/v7/content/res/", "androidx/appcompat/content/res/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/CardView", "androidx/cardview/widget/CardView"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/app/", "androidx/core/app/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/v4/util/", "androidx/core/util/"},
    };

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[1]);
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        return m[1] + name.substring(m[0].length());
                    }
                }
                // A support name that no prefix matches is reported but returned unchanged, so the
                // written class still refers to it.
                if (name.startsWith("android/support/")) {
                    System.err.println("not remapped: " + name);
                }
                return name;
            }
        };
        try (ZipFile zip = new ZipFile(args[0])) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.getName().endsWith(".class")) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    ClassReader reader = new ClassReader(in);
                    // Flags 0 mean no stack sizes or frames are recomputed; the reader's frames
                    // pass through the remapper with their types renamed.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    // The output keeps the jar entry's path, and createDirectories also accepts
                    // folders that already exist.
                    Path file = out.resolve(entry.getName());
                    Files.createDirectories(file.getParent());
                    Files.write(file, writer.toByteArray());
                }
            }
        }
    }
}
