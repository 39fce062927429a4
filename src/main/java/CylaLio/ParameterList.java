package CylaLio;

public class ParameterList {
}
