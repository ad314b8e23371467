package edu.fensarel.owlsbuilder;

import java.lang.reflect.Method;

import org.mindswap.owl.OWLFactory;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLOntology;
import org.mindswap.owls.service.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Purpose: build the OWL model out of the Java classes.
 */
public class Driver {

  Logger log = LoggerFactory.getLogger(Driver.class);

  protected OWLKnowledgeBase owlKB;
  protected OWLOntology ontology;
  ParserContext pctx;

  /**
   * Default constructor, a new KB will be created.
   */
  public Driver() {
    this(null);
  }

  /**
   * Constructor taking the OWLKnowledgeBase to build on.
   *
   * @param kb the knowledge base to use; a new one is created if null
   */
  public Driver(OWLKnowledgeBase kb) {
    // A null knowledge base is replaced by a fresh one, so the no-argument constructor always
    // builds on a new knowledge base.
    if (kb == null)
      kb = OWLFactory.createKB();
    owlKB = kb;
  }

  public OWLOntology getOntology() {
    return ontology;
  }


  /**
   * Builds services for all operations of the annotated class and returns
   * the resulting service ontology.
   */
  public OWLOntology buildModelAll(Class<?> annotatedClass, Configuration config) {

    Parser owlsParser = new Parser(config);
    // Each call parses the whole class again and replaces the context returned by
    // getParserContext.
    pctx = owlsParser.parseAll(annotatedClass, owlKB);
    /* generate the OWL-S service model */
    Builder builder = new Builder(pctx, config);

    for (ParserContext.OpDesc op : builder.getCtx().getOps()) {
      // All services go into one service ontology, so two operations with the same service URI
      // make buildService throw.
      builder.buildService(op);
    }
    return builder.getCtx().getServiceOntology();
  }

  public Service buildModel(Class<?> annotatedClass, Method method, Configuration config) throws Exception {
    log.debug("building Service model on class {} / method {} ", annotatedClass, method);
    Parser owlsParser = new Parser(config);
    // The whole class is parsed even though only the service for the given method is built.
    pctx = owlsParser.parseAll(annotatedClass, owlKB);
    /* generate the OWL-S service model */
    Builder builder = new Builder(pctx, config);
    ParserContext.OpDesc op = builder.getCtx().getOpByMethod(method);
    if (null == op) {
      // A method without a generated operation is an error, not a null result.
      throw new OWLSBuilderException("No operation was generated for method {}, cant build a service", method);
    }

    return builder.buildService(op);
  }

  public OWLKnowledgeBase getKB() {
    return owlKB;
  }

  public ParserContext getParserContext() {
    return pctx;
  }


}
