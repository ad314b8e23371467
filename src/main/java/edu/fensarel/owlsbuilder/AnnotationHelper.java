/*
 * Looks up annotations through a type hierarchy by reflection, so annotations placed on interfaces
 * or superclasses count for a class or method. Each lookup checks the element itself, then each
 * implemented interface recursively, then the superclass chain up to Object. The single-result
 * variants stop at the first hit, while the list variants gather every hit in that order. Methods
 * are matched across types with isMethodCompatible, the value helpers read an element by name and
 * turn a value equal to a caller-given default into null, and the collate helpers merge a
 * container annotation's value array with its single form.
 */
package edu.fensarel.owlsbuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper methods for retrieving annotations from classes and methods
 *
 */
public class AnnotationHelper 
{
  public static <T extends Annotation> T getClassAnnotation(Class<T> annotType, Class<? extends Object> clazz) {
    assert annotType != null;
    assert clazz != null;

    T annot = null;
    if (null != (annot = clazz.getAnnotation(annotType)))
      return annot;

    for (Class<?> iface : clazz.getInterfaces()) {
      if (null != (annot = getClassAnnotation(annotType, iface)))
        return annot;
    }
    
    if (clazz != Object.class && clazz.getSuperclass() != null) {
      return getClassAnnotation(annotType, clazz.getSuperclass());
    }
    
    return null;
  }

  /**
   * Walks the same order as getClassAnnotation but keeps every hit, nearest type first, so callers
   * can see values from every level rather than only the closest.
   */
  public static <T extends Annotation> List<T> getAllClassAnnotations(Class<T> annotType, Class<? extends Object> clazz) {
    assert annotType != null;
    assert clazz != null;
    
    List<T> cur = new LinkedList<T>();
    
    T annot = null;
    if (null != (annot = clazz.getAnnotation(annotType)))
      cur.add(annot);

    for (Class<?> iface : clazz.getInterfaces()) {
      cur.addAll(getAllClassAnnotations(annotType, iface)); 
    }
    
    if (clazz != Object.class && clazz.getSuperclass() != null) {
      cur.addAll(getAllClassAnnotations(annotType, clazz.getSuperclass()));
    }
    
    return cur;
  }

  /**
   * Shared logger; only getMethodAnnotation uses it, and only at trace level.
   */
  static Logger log = LoggerFactory.getLogger(AnnotationHelper.class);
  
  /* Returns the method annotation for the class from the interface */
  public static <T extends Annotation> T getMethodAnnotation(Class<T> annotType, Class<? extends Object> target, Method method) {
    // The method's own annotation wins; otherwise any declared method of target that
    // isMethodCompatible with it is checked, then target's interfaces, then its superclass, and
    // the first match is returned, or null.
    assert annotType != null;
    assert target != null;
    assert method != null;
    
    T annot = null;
    if (null != (annot = method.getAnnotation(annotType))) {
      log.trace("found annotation {}", annot);
      return annot;
    }

    // Declared methods include private ones but not inherited ones; inherited methods are reached
    // by the superclass recursion below.
    for (Method im : target.getDeclaredMethods()) {
      if (isMethodCompatible(im, method)) {
    	if (null != (annot = im.getAnnotation(annotType)))
    	  return annot;
      }
    }
    

    for (Class<?> clazz : target.getInterfaces()) {
      annot = getMethodAnnotation(annotType, clazz, method);
      if (annot != null)
    	  return annot;
    }
    
    if (!target.equals(Object.class) && target.getSuperclass() != null) {
      return getMethodAnnotation(annotType, target.getSuperclass(), method);
    }

    return null;
  }
  
  /**
   * Same walk as getMethodAnnotation but gathering every match instead of stopping at the first.
   */
  public static <T extends Annotation> List<T> getAllMethodAnnotations(Class<T> annotType, Class<? extends Object> target, Method method) {
    List<T> cur = new LinkedList<T>();

    assert annotType != null;
    assert target != null;
    assert method != null;
    
    T annot = null;
    if (null != (annot = method.getAnnotation(annotType))) {
      cur.add(annot);
    }

    for (Method im : target.getDeclaredMethods()) {
      if (isMethodCompatible(im, method))
    	if (null != (annot = im.getAnnotation(annotType)))
    	  cur.add(annot);
    }
    
    for (Class<?> clazz : target.getInterfaces()) {
      cur.addAll(getAllMethodAnnotations(annotType, clazz, method));
    }
    
    if (!target.equals(Object.class) && target.getSuperclass() != null) {
      cur.addAll(getAllMethodAnnotations(annotType, target.getSuperclass(), method));
    }
    
    return cur;
  }

  /**
   * Treats im as matching om when their names and parameter counts agree and each of om's
   * parameter types is assignable from im's; return types are ignored. Example: om(Object) matches
   * im(String) because Object.isAssignableFrom(String) is true, but om(String) does not match
   * im(Object).
   */
  public static boolean isMethodCompatible(Method im, Method om) {
    if (im.getName().equals(om.getName()) &&
        im.getParameterTypes().length == om.getParameterTypes().length) {
      Class<?> [] mparams = om.getParameterTypes();
      Class<?> [] imparams = im.getParameterTypes();

      for (int i = 0; i < mparams.length; i++)
        if (!mparams[i].isAssignableFrom(imparams[i]))
          return false;

      return true;
    }

    return false;
  }
  
  /**
   * Unlike getMethodAnnotation, method's own parameter annotations are not read directly; they are
   * found only when method is among target's declared methods. Compatible methods have the same
   * parameter count, so idx is in range for each of them.
   */
  public static <T extends Annotation> T getParamAnnotation(Class<T> annotType, Class<?> target, Method method, int idx) {
    assert annotType != null;
    assert target != null;
    assert method != null;
    assert method.getParameterTypes().length > idx;

    T annot = null;
    for (Method im : target.getDeclaredMethods()) {
      if (isMethodCompatible(im, method)) {
    	Annotation [] annots = im.getParameterAnnotations()[idx];
    	
    	// An annotation instance is a runtime proxy implementing its interface, so
    	// isAssignableFrom on its class picks out instances of annotType; the first match on the
    	// first compatible method wins.
    	for (Annotation aot : annots) 
    	  if (annotType.isAssignableFrom(aot.getClass()))
    		  return (T)aot;
      }
    }
    
    for (Class<?> clazz : target.getInterfaces()) {
      annot = getParamAnnotation(annotType, clazz, method, idx);
      if (annot != null)
    	  return annot;
    }
    
    if (!target.equals(Object.class) && target.getSuperclass() != null) {
      return getParamAnnotation(annotType, target.getSuperclass(), method, idx);
    }
    
    return null;
  }

  /**
   * Gathers matches for parameter idx from every compatible declared method along the
   * interface-then-superclass walk; the mutable LinkedList it returns is appended to by
   * collateSingularPluralMethodParamaterAnnots.
   */
  public static <T extends Annotation> List<T> getAllParamAnnotations(Class<T> annotType, Class<?> target, Method method, int idx) {
    assert annotType != null;
    assert target != null;
    assert method != null;
    assert method.getParameterTypes().length > idx;
    
    List<T> cur = new LinkedList<T>();

    for (Method im : target.getDeclaredMethods()) {
      if (isMethodCompatible(im, method)) {
    	Annotation [] annots = im.getParameterAnnotations()[idx];
    	
    	for (Annotation aot : annots) 
    	  if (annotType.isAssignableFrom(aot.getClass()))
    		  cur.add((T)aot);
      }
    }

    for (Class<?> clazz : target.getInterfaces()) {
      cur.addAll(getAllParamAnnotations(annotType, clazz, method, idx));
    }
    
    if (!target.equals(Object.class) && target.getSuperclass() != null) {
      cur.addAll(getAllParamAnnotations(annotType, target.getSuperclass(), method, idx));
    }
    
    return cur;
  }

  /**
   * Returns null when the element equals dflt, so a default such as "*" reads as absent. Example:
   * an OwlBean whose name was left at "*" yields null for prop "name" with dflt "*".
   */
  public static <D,T extends D> T getAnnotationValue(Annotation annot, Class<T> proptype, String prop, D dflt) {
    T val = getAnnotationValue(annot, proptype, prop);
    if (val.equals(dflt))
      return null;

    return val;
  }

  /**
   * Reads element prop by reflection on the annotation proxy and checks its declared return type
   * against proptype before casting. For a primitive element, pass the primitive class such as
   * int.class, since Integer.class is not assignable from int. A missing element or a failed call
   * is rethrown as RuntimeException; a type mismatch throws ClassCastException.
   */
  public static <T>  T getAnnotationValue(Annotation annot, Class<T> proptype, String prop) {
    try {
      Method method = annot.getClass().getMethod(prop);

      if (!proptype.isAssignableFrom(method.getReturnType()))
        throw new ClassCastException("type " + method.getReturnType() + " is not compatible with " + proptype);

      Object val = method.invoke(annot);

      return (T)val;

    } catch (NoSuchMethodException e) {
      throw new RuntimeException("No annotation mehtod with signature " + proptype + ":" + prop, e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Returns null both when no type in target's hierarchy carries annotType and when the value
   * found equals defv.
   */
  public static <D,T extends D,A extends Annotation> T classAnnotationValue(Class<A> annotType, String prop, Class<T> proptype, Class<?> target, D defv) {
    T val = classAnnotationValue(annotType, prop, proptype, target);
    if (val != null && !val.equals(defv))
      return val;
    return null;
  }
  
  /**
   * Uses only the first annotation found by getClassAnnotation, so a nearer type's value hides a
   * farther one's.
   */
  public static <T,A extends Annotation> T classAnnotationValue(Class<A> annotType, String prop, Class<T> proptype, Class<?> target) {
    A annot = getClassAnnotation(annotType, target);
    if (annot == null) return null;

    return getAnnotationValue(annot, proptype, prop);
  }

  /**
   * Returns null when no annotation is found along the method search or when its value equals
   * defv.
   */
  public static <D,T extends D,A extends Annotation> T methodAnnotationValue(Class<A> annotType, String prop, Class<T> proptype, Class<?> target, Method method, D defv) {
    T val = methodAnnotationValue(annotType, prop, proptype, target, method);
    if (val == null || val.equals(defv))
      return null;
    return val;
  }
  
  public static <T,A extends Annotation> T methodAnnotationValue(Class<A> annotType, String prop, Class<T> proptype, Class<?> target, Method method) {
    A annot = getMethodAnnotation(annotType, target, method);
    if (annot == null) return null;

    return getAnnotationValue(annot, proptype, prop);
  }
  
  /**
   * Reads prop from every annotType found on target's hierarchy, nearest first, dropping nulls
   * and, when skipCompare is non-null, values equal to it. Example: skipCompare "*" leaves out
   * entries left at that default.
   */
  public static <T,A extends Annotation> List<T> allClassAnnotationValues(Class<A> annotType, String prop, Class<T> proptype, Class<?> target, Object skipCompare) {
    List<A> annotations = getAllClassAnnotations(annotType, target);

    List<T> values = new LinkedList<T>();
    for (A annot : annotations) {
      T v = getAnnotationValue(annot, proptype, prop);
      if (v != null && (skipCompare == null || !v.equals(skipCompare)))
        values.add(v);
    }
    
    return values;
  }

  /**
   * Flattens a container annotation and its single form into one list. For each type visited (the
   * class, its interfaces recursively, then its superclass), the container's entries come first in
   * declared order, then the single annotation. Example: a class with OwlsImports({a, b}) and
   * OwlsImport(c) gives [a, b, c] before anything from its interfaces.
   */
  public static <S extends Annotation,P extends Annotation> List<S> collateSingularPluralClassAnnots(Class<S> singClass, 
                                                                                     Class<P> plurClass, 
                                                                                     Class<? extends Object> clazz) {
    // These checks that plurClass.value() returns singClass[] run only with assertions enabled,
    // because the getMethod calls sit inside assert statements.
    try {
      assert(null != plurClass.getMethod("value"));
      assert(plurClass.getMethod("value").getReturnType().isArray());
      assert(plurClass.getMethod("value").getReturnType().getComponentType().equals(singClass));
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    
    List<S> cur = new LinkedList<S>();
    
    P plur;
    if (null != (plur = clazz.getAnnotation(plurClass))) {
      try {
        // value is read by reflection because P is known here only as a generic annotation type.
        Method valueMethod = plur.getClass().getMethod("value");
        S [] annots = (S [])valueMethod.invoke(plur);
        for (S ss : annots)
          cur.add(ss);
      } catch (Exception e) {
        throw new RuntimeException(e);
      } 
    }
    
    S sing;
    if (null != (sing = clazz.getAnnotation(singClass))) {
      cur.add(sing);
    }

    for (Class<?> iface : clazz.getInterfaces()) {
      cur.addAll(collateSingularPluralClassAnnots(singClass, plurClass, iface)); 
    }
    
    if (clazz != Object.class && clazz.getSuperclass() != null) {
      cur.addAll(collateSingularPluralClassAnnots(singClass, plurClass, clazz.getSuperclass()));
    }
    
    return cur;
  }
  
  /**
   * Same layout as collateSingularPluralClassAnnots, applied to each declared method compatible
   * with method at each visited type; method's own annotations are read only where it is one of
   * those declared methods.
   */
  public static <S extends Annotation,P extends Annotation> List<S> collateSingularPluralMethodAnnots(Class<S> singClass, 
                                                                                                 Class<P> plurClass, 
                                                                                                 Class<? extends Object> clazz, 
                                                                                                 Method method) {
    try {
      assert(null != plurClass.getMethod("value"));
      assert(plurClass.getMethod("value").getReturnType().isArray());
      assert(plurClass.getMethod("value").getReturnType().getComponentType().equals(singClass));
    } catch (Exception e) {
      throw new AssertionError();
    }

    List<S> cur = new LinkedList<S>();
    
    for (Method im : clazz.getDeclaredMethods()) {
      if (isMethodCompatible(im, method)){
        P plur;
        if (null != (plur = im.getAnnotation(plurClass))) {
          try {
            Method valueMethod = plur.getClass().getMethod("value");
            S [] annots = (S [])valueMethod.invoke(plur);
            for (S ss : annots)
              cur.add(ss);
          } catch (Exception e) {
            throw new RuntimeException(e);
          } 
        }
        
        S sing;
        if (null != (sing = im.getAnnotation(singClass))) {
          cur.add(sing);
        }
      }
    }    

    for (Class<?> iface : clazz.getInterfaces()) {
      cur.addAll(collateSingularPluralMethodAnnots(singClass, plurClass, iface, method)); 
    }
    
    if (!clazz.equals(Object.class) && clazz.getSuperclass() != null) {
      cur.addAll(collateSingularPluralMethodAnnots(singClass, plurClass, clazz.getSuperclass(), method));
    }
    
    return cur;
  }
    
  /**
   * Unlike the other collate methods, this puts all single annotations for parameter param across
   * the hierarchy first, then appends the entries of every container found, in hierarchy order.
   */
  public static <S extends Annotation,P extends Annotation> List<S> collateSingularPluralMethodParamaterAnnots(Class<S> singClass, 
                                                                                                            Class<P> plurClass, 
                                                                                                            Class<? extends Object> clazz, 
                                                                                                            Method method,
                                                                                                            int param) {
    try {
      assert(null != plurClass.getMethod("value"));
      assert(plurClass.getMethod("value").getReturnType().isArray());
      assert(plurClass.getMethod("value").getReturnType().getComponentType().equals(singClass));
    } catch (Exception e) {
      throw new AssertionError();
    }

    List<S> allAnnots = getAllParamAnnotations(singClass, clazz, method, param);
    List<P> allPlur = getAllParamAnnotations(plurClass, clazz, method, param);
    
    for (P plur : allPlur) {
      try {
        Method valueMethod = plurClass.getMethod("value");
        for (S sing : (S[])valueMethod.invoke(plur)) {
          allAnnots.add(sing);
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    return allAnnots;
  }
  
  /**
   * Starts the search at m's declaring class, so types below it in the hierarchy are not
   * consulted.
   */
  public static <T extends Annotation> T getMethodAnnotation(Class<T> clazz, Method m) {
    return getMethodAnnotation(clazz, m.getDeclaringClass(), m);
  }

}
