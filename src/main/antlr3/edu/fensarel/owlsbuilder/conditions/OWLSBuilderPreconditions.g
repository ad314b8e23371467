/*
 * Preconditions, effects and result conditions: prefix:atom(arg, ...) predicates joined by '^',
 * optionally "body -> head". Arguments are ?x (individual variable), %x (data variable), numbers,
 * and names (&ex;Book, #in, http://x/onto#Book, Book).
 */
grammar OWLSBuilderPreconditions;

options {
    output = AST;
    ASTLabelType = CommonTree;
}

tokens {
    PROG; NUMBER; IVAR; NAMESPACE; PREDICATE; HEAD; BODY; ATOM; NAME;
}

@header {
package edu.fensarel.owlsbuilder.conditions;
}

@lexer::header {
package edu.fensarel.owlsbuilder.conditions;
}

@members {
    // A syntax error ends the parse with a RecognitionException: no token is skipped or made up.
    protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
        throws RecognitionException {
        throw new MismatchedTokenException(ttype, input);
    }

    public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow)
        throws RecognitionException {
        throw e;
    }
}

@rulecatch {
    catch (RecognitionException e) {
        throw e;
    }
}

// The root's children are the predicates, or a body and a head subtree; empty text gives a root
// with no children.
prog
    : EOF -> ^(PROG)
    | b=conjunction
      ( '->' h=conjunction EOF -> ^(PROG ^(BODY $b) ^(HEAD $h))
      | EOF -> ^(PROG $b)
      )
    ;

conjunction
    : predicate ('^' predicate)* -> predicate+
    ;

predicate
    : PFX ID '(' (argument (',' argument)*)? ')'
        -> ^(PREDICATE ^(NAMESPACE PFX) ^(ATOM ID) argument*)
    ;

argument
    : '?' ID -> ^(IVAR ID)
    | DVAR
    | NUM -> ^(NUMBER NUM)
    | (n=ENTITY | n=LOCAL | n=URI | n=ID) -> ^(NAME $n)
    ;

PFX : LETTER NAMECHAR* ':' ;
URI : LETTER NAMECHAR* '://' ~(' ' | '\t' | '\r' | '\n' | ',' | '(' | ')')+ ;
ID : LETTER NAMECHAR* ;
DVAR : '%' NAMECHAR+ ;
NUM : '-'? DIGIT+ ('.' DIGIT+)? ;
ENTITY : '&' LETTER NAMECHAR* ';' '#'? NAMECHAR* ;
LOCAL : '#' NAMECHAR+ ;
WS : (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; } ;
// Any other character becomes a token of its own, which the parser then rejects.
INVALID : . ;

fragment LETTER : 'a'..'z' | 'A'..'Z' ;
fragment DIGIT : '0'..'9' ;
fragment NAMECHAR : LETTER | DIGIT | '_' | '-' | '.' ;
