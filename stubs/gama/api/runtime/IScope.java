// Stand-in for the host platform's scope, which the calls hand on.
package gama.api.runtime;

public interface IScope {}
