package i1;

/**
 * Stand-in for the ad SDK's initialization status: it holds nothing.
 */
public class b_2 {
}
