/*
 * Sets the div1 handler's top-level count to 1, so the first appendix is lettered A, then heads
 * body and status with Appendices.
 */
package norrania.xh;

import norrania.lark.Element;

public class Doback extends ElementLogic {
    public ElementLogic atStart(Element el, XmlOutputStream status) {
	Dodiv1 divhandler = (Dodiv1) mController.findHandler("div1");
	divhandler.resetDLevel();
	mController.body().println("<h1>Appendices</h1>");
	status.println("<h3>Appendices</h3>");
	return null;
    }
}
