package norrania.xh;

import norrania.lark.Element;
import norrania.lark.Text;

public class Doversion extends ElementLogic {
    String mSaved = "";

    /**
     * The version is kept, not printed; Doheader prints it after the title.
     */
    public ElementLogic atStart(Element el, XmlOutputStream status) {
	mSaved = "";
	return this;
    }

    public void doText(Text text, XmlOutputStream status) {
	mSaved += text.toString();
    }

    public String getSaved() {
	return mSaved;
    }
}
