/*
 * Root of a location tree for one reflected method, with no parent. The constructor builds one
 * parameter location per declared parameter and, for a non-void method, one return-value location.
 * Those children are what {#n} and {rv} resolve to in JavaLocHelper. Two method locations match
 * when they wrap equal Method objects.
 */
package edu.fensarel.owlsbuilder.javamodel;

import java.lang.reflect.Method;

public class JavaMethodLoc extends JavaLocBase implements JavaLoc {

	Method method;

	RVLoc rvLoc;

	JavaParamLoc paramLocs[];

	public JavaMethodLoc(Method method) {

		this.method = method;

		// Parameter locations are created eagerly, in order, so the children list holds
		// {#0}..{#n-1} first and then {rv}.
		paramLocs = new JavaParamLoc[method.getParameterTypes().length];

		for (int i = 0; i < paramLocs.length; i++) {
			paramLocs[i] = new JavaParamLoc(this, i);
		}

		// A void method gets no return-value location, so getRVLoc returns null for it.
		// resolveJavaLoc checks for void before calling it.
		if (!method.getReturnType().equals(void.class)) {

			rvLoc = new RVLoc(this);

		}

	}

	// ----------------------------------------------------------------------
	public Method getMethod() {
		return method;
	}

	// ----------------------------------------------------------------------
	public void setMethod(Method method) {
		this.method = method;
	}

	// ----------------------------------------------------------------------
	public RVLoc getRVLoc() {
		return rvLoc;
	}

	// ----------------------------------------------------------------------
	public JavaParamLoc getParamLoc(int i) {
		// The index must be in 0..parameter count-1, or array access throws
		// ArrayIndexOutOfBoundsException.
		return paramLocs[i];
	}

	// ----------------------------------------------------------------------
	@Override
	public String localToString() {

		// For example, method find declared in com.example.Svc gives {$com.example.Svc.find}.
		return "{$" + method.getDeclaringClass().getCanonicalName() + "."
				+ method.getName() + "}";
	}

	// ----------------------------------------------------------------------
	@Override
	public JavaLoc getParent() {
		return null;
	}

	// ----------------------------------------------------------------------
	public boolean sameLocation(JavaLoc other) {

		if (other instanceof JavaMethodLoc) {

			return ((JavaMethodLoc) other).getMethod().equals(method);

		}

		return false;

	}

}
