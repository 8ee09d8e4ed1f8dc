/*
 * Adds nothing to ReflectiveMemberBase; its constructor forwards all five arguments unchanged.
 */
package app.broadcast;

public final class ReflectiveMember extends ReflectiveMemberBase {
    public ReflectiveMember(Object owner, Class returnType, String name, String signature, boolean isStatic) {
        super(owner, returnType, name, signature, isStatic);
    }
}
