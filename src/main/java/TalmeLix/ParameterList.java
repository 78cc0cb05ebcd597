package TalmeLix;

import java.util.ArrayList;

/**
 * The parameters of a statement.
 */
public class ParameterList<T> extends ArrayList<T> {
}
