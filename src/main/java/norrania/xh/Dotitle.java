package norrania.xh;

import norrania.lark.Element;
import norrania.lark.Text;

public class Dotitle extends ElementLogic {
    String mTitle = "";

    /**
     * The title is kept, not printed; Doheader and Dodesignation print it through WDTitle.
     */
    public ElementLogic atStart(Element el, XmlOutputStream status) {
	mTitle = "";
	return this;
    }

    public void doText(Text text, XmlOutputStream status) {
	mTitle += text.toString();
    }

    public String WDTitle() {
	return mTitle;
    }
}
