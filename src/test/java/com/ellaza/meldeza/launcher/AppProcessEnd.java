package com.ellaza.meldeza.launcher;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Ends the app's process with each test: Robolectric keeps static state from one test to the
 * next, so the app's singletons (a class's static field of its own type) would hand the next test
 * the previous test's activity and context. After each test they are cleared (those the class
 * creates as it loads are created anew); the next test's app builds them afresh, as a new process
 * would. (Registered in
 * src/test/resources/META-INF/services/org.robolectric.internal.ShadowProvider.)
 */
public class AppProcessEnd implements ShadowProvider {

	private static final String[] APP_PACKAGES = { "com/ellaza/meldeza", "com/ellaza/android", "com/ellaza/aidl",
			"com/ellaza/pushservice", "com/meldeza/android" };
	private static List<String> appClasses;

	@Override
	public void reset(ClassTracker classTracker) {
		ClassLoader loader = AppProcessEnd.class.getClassLoader();
		for (String name : appClasses()) {
			if (!classTracker.isClassLoaded(name)) {
				continue;
			}
			try {
				Class<?> type = Class.forName(name, false, loader);
				for (Field field : type.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
						field.setAccessible(true);
						Object fresh = null;
						if (setAsTheClassLoads(type, field.getName())) {
							Constructor<?> constructor = type.getDeclaredConstructor();
							constructor.setAccessible(true);
							fresh = constructor.newInstance();
						}
						field.set(null, fresh);
					}
				}
			} catch (Throwable e) {
				// a class that cannot be looked at holds no singleton to clear
			}
		}
	}

	/** Whether the class's static initializer assigns the field. */
	private static boolean setAsTheClassLoads(Class<?> type, final String fieldName) throws Exception {
		final String owner = type.getName().replace('.', '/');
		final boolean[] assigned = { false };
		try (InputStream in = new FileInputStream(new File("target/classes", owner + ".class"))) {
			new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public MethodVisitor visitMethod(int access, String method, String descriptor, String signature,
						String[] exceptions) {
					if (!"<clinit>".equals(method)) {
						return null;
					}
					return new MethodVisitor(Opcodes.ASM9) {
						@Override
						public void visitFieldInsn(int opcode, String fieldOwner, String field, String fieldDescriptor) {
							if (opcode == Opcodes.PUTSTATIC && owner.equals(fieldOwner) && fieldName.equals(field)) {
								assigned[0] = true;
							}
						}
					};
				}
			}, ClassReader.SKIP_DEBUG);
		}
		return assigned[0];
	}

	private static synchronized List<String> appClasses() {
		if (appClasses == null) {
			appClasses = new ArrayList<String>();
			File root = new File("target/classes");
			for (String pkg : APP_PACKAGES) {
				collect(new File(root, pkg), pkg.replace('/', '.'));
			}
		}
		return appClasses;
	}

	private static void collect(File dir, String pkg) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, pkg + "." + file.getName());
			} else if (file.getName().endsWith(".class")) {
				appClasses.add(pkg + "." + file.getName().substring(0, file.getName().length() - 6));
			}
		}
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
