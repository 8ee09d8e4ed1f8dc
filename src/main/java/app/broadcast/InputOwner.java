package app.broadcast;

/** What holds a GraphQL input (InputBase.owner); nothing sets one yet. */
public interface InputOwner {
}
