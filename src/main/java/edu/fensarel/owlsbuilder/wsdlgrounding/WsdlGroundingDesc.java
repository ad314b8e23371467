/*
 * Holds per-context WSDL grounding state. WsdlGroundingDesc wraps the parser context, and
 * createOpGrounding makes one WsdlOpGrounding per operation as an inner instance bound to that
 * descriptor.
 */
package edu.fensarel.owlsbuilder.wsdlgrounding;

import edu.fensarel.owlsbuilder.ParserContext;

import java.net.URI;

public class WsdlGroundingDesc {
    ParserContext ctx;
    public WsdlGroundingDesc(ParserContext ctx){
        this.ctx = ctx;
    }

    public ParserContext getCtx() {
        return ctx;
    }

    /**
     * Per-operation record; the schema base and port base URL stay null until set.
     */
    public class WsdlOpGrounding {
        ParserContext.OpDesc owsOp;
        URI wsdlSchemaBase;

        public ParserContext.OpDesc getOwsOp() {
            return owsOp;
        }

        public URI getWsdlSchemaBase() {
            return wsdlSchemaBase;
        }

        public void setWsdlSchemaBase(URI wsdlSchemaBase) {
            this.wsdlSchemaBase = wsdlSchemaBase;
        }

        public URI getWsdlPortBaseURL() {
            return wsdlPortBaseURL;
        }

        public void setWsdlPortBaseURL(URI wsdlPortBaseURL) {
            this.wsdlPortBaseURL = wsdlPortBaseURL;
        }

        URI wsdlPortBaseURL;


        public void setOwsOp(ParserContext.OpDesc owsOp) {
            this.owsOp = owsOp;
        }
    }

    /**
     * Only the operation is set here, so both URIs start null.
     */
    public WsdlOpGrounding createOpGrounding(ParserContext.OpDesc od)
    {

        WsdlOpGrounding og = new WsdlOpGrounding();
        og.setOwsOp(od);
        return og;

    }

}
