/**
 * Player whose play count is read from the sing_sings column.
 */
class SNPlayerSing extends SNPlayer {
    public SNPlayerSing(String s, SNSocialGraph socialgraph) {
        super(s, socialgraph);
    }

    public int Plays() {
        return values.get(sing_sings);
    }
}
