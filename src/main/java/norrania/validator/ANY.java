package norrania.validator;

/**
 * Content declared ANY: any declared child and any character data.
 */
public class ANY extends Grammar {

    public ANY(String ty) {
	super(ty);
    }
}
