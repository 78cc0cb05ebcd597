package TalmeLix;

/**
 * The parameters a statement starts with.
 */
public class ParameterStack extends ParameterList<Parameter> {
}
